#!/usr/bin/env bash
# Build step run by pom.xml (generate-sources): unpacks the AARs that maven-dependency-plugin copied,
# puts their classes on the class paths (test AARs' in target/test-aar-classes, which surefire adds),
# links the app's and the AARs' resources with Debian's aapt (which writes R for each package) and
# tells Robolectric where the manifest and resources are.
# Arguments: project folder, build folder, framework-res.apk.
set -e
base=$1; target=$2; framework=$3
cd "$target"
mkdir -p classes test-aar-classes test-classes/com/android/tools generated-sources/r aar
res=(); pkgs=''
for kind in main test; do
  out=classes; [ $kind = test ] && out=test-aar-classes
  for f in aars/$kind/*.aar; do
    [ -e "$f" ] || continue
    d=aar/$(basename "$f" .aar)
    rm -rf "$d"; unzip -q -o "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $out -x 'META-INF/*'
    if [ $kind = main ] && [ -d "$d/res" ]; then
      # aapt 1 knows <item type="id" name="x"/>, not the short <id name="x"/>
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's|<id name="([^"]*)"[[:space:]]*/>|<item type="id" name="\1"/>|g' {} +
      res+=(-S "$d/res")
      pkgs+=:$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    fi
  done
done
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -I "$framework" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res[@]}" "${assets[@]}" --extra-packages "${pkgs#:}" \
  -J generated-sources/r -F resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$base/src/main/AndroidManifest.xml" \
  "$target/resources.ap_" > test-classes/com/android/tools/test_config.properties
