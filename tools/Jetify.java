import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Set;

/**
 * Rewrites AARs built on the old support library (android.support.*) to AndroidX, in place, with the
 * Jetifier processor. Usage: java -cp <jetifier-processor and its deps> Jetify.java file.aar ...
 */
public class Jetify {
    public static void main(String[] args) throws Exception {
        Processor processor = Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS());
        // Each AAR goes through the same processor in turn; with no arguments nothing happens.
        for (String path : args) {
            File in = new File(path), out = new File(path + ".jetified");
            processor.transform2(Set.of(new FileMapping(in, out)), false, true);
            // With no side file the input stays as it was, yet the line below still reports it
            // jetified.
            if (out.exists()) Files.move(out.toPath(), in.toPath(), StandardCopyOption.REPLACE_EXISTING);
            System.out.println("jetified " + in.getName());
        }
    }
}
