#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars, puts their classes on the
# class path (main ones in target/classes, Robolectric's test ones in target/test-classes), and runs
# Debian's aapt to make R for the app and each library package, and the resource apk Robolectric loads.
set -euo pipefail
packages=$1
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r src/main/assets
for kind in main test; do
    out=$t/classes; [ $kind = test ] && out=$t/test-classes
    for aar in $t/aars/$kind/*.aar; do
        dir=$t/aar/$kind/$(basename "$aar" .aar)
        rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d $out -x 'META-INF/*'
        done
    done
done
# The app's package "fonts" puts a fonts/ folder on the class path before Robolectric's native
# fonts; their copy in test-classes comes first, so NATIVE graphics (the start's screenshot) finds them.
unzip -qo $t/aars/native/nativeruntime-dist-compat.jar 'fonts/*' -d $t/test-classes
res=()
for d in $(ls -d $t/aar/main/*/res 2>/dev/null | sort); do res+=(-S "$d"); done
aapt package -f -m --auto-add-overlay --extra-packages "$packages" -J $t/generated-sources/r \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_
