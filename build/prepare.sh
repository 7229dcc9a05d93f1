#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that copy-dependencies put in target/aar,
# puts their classes on the class path (target/classes; androidx.test's on the test class path)
# and compiles src/main/res with Debian's aapt into R (target/generated-sources/r) and
# target/resources.ap_, which Robolectric reads through test_config.properties.
# Argument: the build directory (default target).
set -euo pipefail
cd "$(dirname "$0")/.."
T=$(mkdir -p "${1:-target}" && cd "${1:-target}" && pwd)
mkdir -p $T/classes $T/test-aar-classes $T/aar-x $T/generated-sources/r $T/test-classes/com/android/tools
pkgs=() resargs=()
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-x/$name
  if [ ! -d "$dir" ]; then mkdir -p "$dir" && (cd "$dir" && jar xf "$aar"); fi
  case "$name" in androidx.test.*) out=$T/test-aar-classes ;; *) out=$T/classes ;; esac
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$j" ] && (cd $out && jar xf "$j" && rm -rf META-INF)
  done
  [ "$out" = $T/classes ] || continue
  [ -d "$dir/res" ] && resargs+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M src/main/AndroidManifest.xml -S src/main/res "${resargs[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.dalmenia.dalmenia
PROPS
