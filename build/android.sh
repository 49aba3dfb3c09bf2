#!/usr/bin/env bash
# Unpacks the AAR dependencies (copied to target/aar by maven-dependency-plugin), puts their classes
# on the class path (target/classes) and generates R for the app and each library with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
T="$(realpath -m "${1:-target}")"
mkdir -p "$T/classes" "$T/generated-sources/r"
res_args=()
pkgs=()
for aar in "$T"/aar/*.aar; do
    dir="${aar%.aar}"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
        for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$j" ] && (cd "$T/classes" && jar xf "$j" && rm -rf META-INF/MANIFEST.MF)
        done
    fi
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
    -J "$T/generated-sources/r" \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -F "$T/resources.ap_" "${assets[@]}" \
    --extra-packages "$extra"
