#!/bin/bash
# Part of the build (run by maven-antrun in generate-sources). Maven puts no AAR on a class path:
# each AAR of the support library is unpacked, its classes.jar into the class output, and its res/
# is linked with the app's res/ by Debian's aapt, which writes R.java for the app and for every AAR.
set -e
base=$1; target=$2
out=$target/aar-unpacked
# Nothing to do when no AAR, resource, asset or the manifest changed since the last run.
if [ -f "$target/resources.ap_" ] && [ -z "$(find "$target/aars" "$base/src/main/res" "$base/src/main/assets" \
    "$base/src/main/AndroidManifest.xml" -newer "$target/resources.ap_" 2>/dev/null | head -1)" ] \
    && [ -f "$target/classes/android/support/v7/app/AppCompatActivity.class" ]; then exit 0; fi
rm -rf "$out"; mkdir -p "$out" "$target/generated-sources/r" "$target/classes" "$target/test-classes"
res=(-S "$base/src/main/res"); pkgs=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar); dir=$out/$name
  unzip -q -o "$aar" -d "$dir"
  classes=$target/classes
  case $name in androidx.test*) classes=$target/test-classes;; esac
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes"
  case $name in androidx.test*) continue;; esac
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
  -A "$base/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$target/generated-sources/r" -F "$target/resources.ap_"
# Robolectric reads the linked resources, the manifest and the assets through this file.
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.pririvo.pace
PROPS
