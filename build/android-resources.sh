#!/usr/bin/env bash
# Puts the classes of the AAR dependencies (copied to target/aar by the dependency plugin) on the
# class paths, and makes R and the binary resources (target/resources.ap_) with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar-x" "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res=()
pkgs=()
for aar in "$t"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$t/aar-x/$name"
    unzip -qo "$aar" -d "$dir"
    case "$name" in
        androidx.test.*) out="$t/test-classes" ;;
        *) out="$t/classes"
           pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
           if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res+=(-S "$dir/res"); fi ;;
    esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] || continue
        unzip -qo "$jar" -x 'META-INF/*' -d "$out" || [ $? -eq 11 ]
    done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" -F "$t/resources.ap_" \
    -S src/main/res "${res[@]}" -A src/main/assets --extra-packages "$extra"
