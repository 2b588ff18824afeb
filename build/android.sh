#!/usr/bin/env bash
# Android part of the Maven build (run by antrun before compiling): unpacks the AARs that
# copy-dependencies left in aar-files/ and test-aar-files/, puts their classes.jar on the class
# path (target/classes, target/test-classes), and runs Debian's aapt, which writes R for the app
# and for every library package, and the resource apk that Robolectric loads.
set -e
out="$1"
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$out/aars" "$out/generated-sources/r"
mkdir -p "$out/aars" "$out/classes" "$out/test-classes" "$out/generated-sources/r"

unpack() { # $1 folder of .aar files, $2 where their classes go
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$out/aars/$(basename "$aar" .aar)"
        unzip -qo "$aar" -d "$dir"
        if [ -f "$dir/classes.jar" ]; then
            unzip -qo "$dir/classes.jar" -d "$2"
        fi
        [ "$2" = "$out/classes" ] || rm -rf "$dir"
    done
    rm -rf "$2/META-INF"
}
unpack "$out/test-aar-files" "$out/test-classes"
unpack "$out/aar-files" "$out/classes"

args=()
packages=()
for dir in "$out"/aars/*; do
    [ -d "$dir/res" ] && args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
    --extra-packages "$extra" -I "$framework" -J "$out/generated-sources/r" -F "$out/app.ap_"
