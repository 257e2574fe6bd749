#!/usr/bin/env bash
# Puts the classes of the Android Support Library AARs (and of Robolectric's androidx.test AARs) on
# the class path, and compiles the app's and the libraries' resources with Debian's aapt into the R
# classes and the resource package that Robolectric loads.
set -euo pipefail
base="$1"
t="$base/target"
framework=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$framework" ]; then
    apt-get update -qq && apt-get install -y -qq aapt android-framework-res
fi
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
libs=()
packages=()
for aar in "$t"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$t/aar/$name"
    unzip -q -o "$aar" -d "$dir"
    case "$name" in
        androidx.test*) out="$t/test-classes" ;;
        *) out="$t/classes" ;;
    esac
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] || continue
        # unzip exits 11 on a jar that holds only META-INF
        unzip -q -o "$jar" -x 'META-INF/*' -d "$out" || [ $? -eq 11 ]
    done
    if [ -d "$dir/res" ] && [ -s "$dir/R.txt" ]; then
        libs+=("$(wc -c < "$dir/R.txt") $dir/res")
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)")
    fi
done
# The first -S wins: the app, then the libraries, dependents (larger R.txt) before dependencies.
res=(-S "$base/src/main/res")
while read -r _ dir; do
    res+=(-S "$dir")
done < <(printf '%s\n' "${libs[@]}" | sort -rn)
aapt package -f -m --auto-add-overlay --no-crunch -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
    -I "$framework" -J "$t/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$t/resources.ap_"
