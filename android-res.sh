#!/usr/bin/env bash
# Called by the pom in generate-sources: unpacks the AARs that the dependency plugin copied,
# puts their classes.jar on the class path, and builds R and the resource table with Debian's
# aapt (packages aapt and android-framework-res), plus Robolectric's test_config.properties.
set -eu
t=target
res=()
for kind in main test; do
  classes=$t/classes
  if [ $kind = test ]; then classes=$t/test-classes; fi
  mkdir -p $classes $t/aar
  for aar in $t/aars/$kind/*.aar; do
    dir=$t/aar/$(basename "$aar" .aar)
    rm -rf "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d $classes -x 'META-INF/*'; fi
    if [ $kind = main ] && [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  done
done
mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ \
  --extra-packages android.support.v7.appcompat:android.support.design:android.support.compat:android.support.coordinatorlayout:android.support.transition:android.support.v7.recyclerview:android.support.v7.cardview
mkdir -p $t/test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/resources.ap_" \
  > $t/test-classes/com/android/tools/test_config.properties
