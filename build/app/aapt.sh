#!/usr/bin/env bash
# Compiles the app's resources and the AARs' into the resource APK that Robolectric reads, makes the R classes
# of the app, of the other packages named in $4 and of every AAR package, and writes test_config.properties.
set -euo pipefail
root=$1 target=$2 framework=$3 packages=$4
aars=$root/build/aars/target/aar-x
res=(-S "$root/src/main/res")
for d in "$aars"/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  packages+=":$p"
done
rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$root/src/main/AndroidManifest.xml" "${res[@]}" \
  -I "$framework" --extra-packages "$packages" -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.calvotro.appupdater
PROPS
