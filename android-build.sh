#!/usr/bin/env bash
# Android steps of the Maven build (run by exec-maven-plugin in generate-sources):
# puts the classes of the unpacked AARs on the class path, runs aapt over the app's
# resources and those of every AAR to make the R classes and the resource table, and
# writes the configuration Robolectric reads to find them.
set -euo pipefail
framework_res=$1
base=$(cd "$(dirname "$0")" && pwd)
target=$base/target

# AARs: each unpacked into its own folder; the classes of compile-scope ones go into
# target/classes, those of test-scope ones into target/test-classes
extract() {
  local from=$1 into=$2 aar dir jar
  mkdir -p "$into"
  for aar in "$from"/*.aar; do
    [ -f "$aar" ] || continue
    dir=${aar%.aar}
    [ -f "$dir/.extracted" ] && continue
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && { unzip -qo "$jar" -x 'META-INF/*' -d "$into" || [ $? -eq 11 ]; }  # 11: only META-INF
    done
    touch "$dir/.extracted"
  done
}
extract "$target/aar" "$target/classes"
extract "$target/aar-test" "$target/test-classes"

# aapt: the app's res first, then each AAR's res; one R class per package
res_args=(-S "$base/src/main/res")
packages=com.solterix.rds.library
for dir in "$target"/aar/*/; do
  [ -f "${dir}AndroidManifest.xml" ] || continue
  [ -d "${dir}res" ] && res_args+=(-S "${dir}res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${dir}AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages+=":$pkg"
done
mkdir -p "$target/generated-sources/r" "$base/src/main/assets"
aapt package -f --auto-add-overlay -m -J "$target/generated-sources/r" \
  -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" -I "$framework_res" \
  --extra-packages "$packages" -F "$target/resources.ap_" -A "$base/src/main/assets"

# Robolectric finds the app through this class path resource
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.solterix.rds.dimensionesuonoroma
EOF
