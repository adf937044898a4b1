import java.io.*;
import java.nio.file.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

/**
 * Copies a jar, renaming the shaded package org.jetbrains.kotlin.com.intellij back to com.intellij in its
 * classes: kotlin-android-extensions is built for the shaded kotlin-compiler-embeddable, while
 * kotlin-maven-plugin runs the unshaded kotlin-compiler.
 * It also turns the plugin's one message-collector ERROR ("no longer supported") into a WARNING.
 * Usage: java -cp asm.jar:asm-commons.jar UnshadeJar.java in.jar out.jar
 */
public class UnshadeJar {
    static final String FROM = "org/jetbrains/kotlin/com/intellij/", TO = "com/intellij/";

    public static void main(String[] args) throws IOException {
        Remapper remapper = new Remapper() {
            @Override public String map(String name) {
                return name.startsWith(FROM) ? TO + name.substring(FROM.length()) : name;
            }
            // Kotlin 1.8+ builds of the plugin still work but first report "no longer supported" as an ERROR
            // (AndroidComponentRegistrar.reportRemovedError): report it as a WARNING
            @Override public String mapFieldName(String owner, String name, String descriptor) {
                // This renames every ERROR use of that class in the jar, not only the one report,
                // so any other use becomes WARNING too.
                return owner.equals("org/jetbrains/kotlin/cli/common/messages/CompilerMessageSeverity") && name.equals("ERROR")
                        ? "WARNING" : name;
            }
        };
        Path out = Paths.get(args[1]);
        // toAbsolutePath gives a parent even for a bare name like out.jar, where getParent alone
        // would be null.
        Files.createDirectories(out.toAbsolutePath().getParent());
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream zout = new ZipOutputStream(new FileOutputStream(out.toFile()))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                byte[] bytes = in.readAllBytes();
                if (e.getName().endsWith(".class")) {
                    ClassReader reader = new ClassReader(bytes);
                    // No COMPUTE flags: the reader passes its frames and max stack through, which
                    // stay valid because remapping changes only names.
                    ClassWriter writer = new ClassWriter(0);
                    reader.accept(new ClassRemapper(writer, remapper), 0);
                    bytes = writer.toByteArray();
                }
                // A fresh entry drops the old size and CRC, which would not match the rewritten
                // bytes.
                zout.putNextEntry(new ZipEntry(e.getName()));
                zout.write(bytes);
                zout.closeEntry();
            }
        }
    }
}
