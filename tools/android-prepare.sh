#!/usr/bin/env bash
# Prepares the Android parts of the Maven build (run by exec-maven-plugin in generate-sources):
#  1. unpacks every AAR that maven-dependency-plugin copied (main ones -> target/classes,
#     test-only ones -> target/test-classes),
#  2. compiles src/main/res together with the AARs' res/ with Debian's aapt (v1) into
#     target/resources.ap_ and writes R.java for the app package and every library package,
#  3. writes com/android/tools/test_config.properties so that Robolectric finds the manifest and the apk.
# Usage: android-prepare.sh <target dir> <app package> <AndroidManifest.xml> <res dir> <assets dir>
set -euo pipefail
T=$1 PKG=$2 MANIFEST=$3 RES=$4 ASSETS=$5
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
for tool in aapt unzip; do
  command -v "$tool" >/dev/null || { echo "android-prepare: $tool not found (apt-get install aapt android-framework-res unzip)" >&2; exit 1; }
done
[ -f "$FRAMEWORK_RES" ] || { echo "android-prepare: $FRAMEWORK_RES missing (apt-get install android-framework-res)" >&2; exit 1; }

GEN=$T/generated-sources/aapt
rm -rf "$T/aar" "$GEN"
mkdir -p "$T/aar" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"
asset_args=()
[ -d "$ASSETS" ] && asset_args=(-A "$ASSETS")

res_args=() packages=()
unpack() { # <dir with .aar files> <classes destination>
  local aar name d pkg jar
  shopt -s nullglob
  for aar in "$1"/*.aar; do
    name=$(basename "$aar" .aar) d=$T/aar/$name
    mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    if [ -d "$d/res" ]; then
      # aapt v1 fix-ups of aapt2-era AAR values: <id name="x"/> -> <item type="id" name="x"/>;
      # no format= on re-declared android: attributes (constraintlayout 2.x)
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
      # aapt v1 wants an id declared (@+id) before an @id/ reference to it: make every reference declare
      find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
      res_args+=(-S "$d/res")
    fi
    if [ -s "$d/R.txt" ]; then
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
      [ -n "$pkg" ] && packages+=("$pkg")
    fi
  done
}
unpack "$T/aar-files/main" "$T/classes"
unpack "$T/aar-files/test" "$T/test-classes"

# aapt writes the app's R.java (all resources) and R.txt (their final ids)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -I "$FRAMEWORK_RES" \
  -S "$RES" "${res_args[@]}" "${asset_args[@]}" \
  -J "$GEN" --output-text-symbols "$T" -F "$T/resources.ap_"

# each library package gets an R.java with only the symbols of its own R.txt, at the app's final ids
# (aapt's --extra-packages would write all ~5000 symbols into every one of them: 60 MB of Java, +40 s of compiling)
n=0
for pkg in $(printf '%s\n' "${packages[@]}" | sort -u | grep -vx "$PKG"); do
  dir=$GEN/${pkg//.//}
  mkdir -p "$dir"
  grep -l "package=\"$pkg\"" "$T"/aar/*/AndroidManifest.xml | sed 's#AndroidManifest.xml$#R.txt#' | xargs cat | sort -u |
  awk -v pkg="$pkg" '
    NR == FNR { key = $2 " " $3; $1 = $1; full[key] = $0; next }
    { key = $2 " " $3; if (!(key in full) || seen[key]++) next; split(full[key], f, " "); cls[$2] = cls[$2] line(f, full[key]) }
    function line(f, whole,   v) {
      v = whole; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v)
      return "    public static " (f[1] == "int[]" ? "final int[] " : "final int ") f[3] " = " v ";\n"
    }
    END {
      printf "package %s;\n\npublic final class R {\n", pkg
      for (c in cls) printf "  public static final class %s {\n%s  }\n", c, cls[c]
      print "}"
    }' "$T/R.txt" - > "$dir/R.java"
  n=$((n + 1))
done
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
PROPS
echo "android-prepare: $(ls "$T/aar" | wc -l) AARs, R for $PKG and $n library packages, $T/resources.ap_"
