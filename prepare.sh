#!/usr/bin/env bash
# Build step run by Maven in generate-sources (argument: the build directory).
# 1. puts the classes of the unpacked AARs on the class path (androidx.test's: surefire adds its jar),
# 2. zips src/main/installables into assets/root/installables.zip,
# 3. runs Debian's aapt: R.java and the resource package that Robolectric loads,
# 4. builds the native library EditFilters from src/main/cpp.
set -euo pipefail
cd "$(dirname "$0")"
out=$1
framework=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r" "$out/native"
res_args=()
packages=()
for file in "$out"/aars/*.aar; do
    aar=${file%.aar}/
    rm -rf "$aar" && mkdir -p "$aar" && (cd "$aar" && unzip -qo "$file")
    [ -f "$aar/classes.jar" ] || continue
    case "$aar" in
        *.monitor/) ;; # test class path only: surefire adds its classes.jar
        *) (cd "$out/classes" && unzip -qo "$aar/classes.jar") ;;
    esac
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        res_args+=(-S "$aar/res")
    fi
    if [ -s "$aar/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
    fi
done

rm -rf "$out/assets"
mkdir -p "$out/assets" && cp -r src/main/assets/. "$out/assets"
if [ -d src/main/installables ]; then
    mkdir -p "$out/assets/root"
    (cd src/main/installables && zip -qr -X "$out/assets/root/installables.zip" .)
fi

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay ${extra:+--extra-packages "$extra"} \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A "$out/assets" \
    -I "$framework" -J "$out/generated-sources/r" -F "$out/resources.ap_"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$out/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$out/assets
android_custom_package=droid.geometrycam.geometrycamera
EOF

lib="$out/native/libEditFilters.so"
sources=(src/main/cpp/*.cpp)
if [ -e "${sources[0]}" ] && { [ ! -e "$lib" ] || [ -n "$(find src/main/cpp -newer "$lib")" ]; }; then
    jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
    g++ -std=c++17 -O2 -shared -fPIC -o "$lib" "${sources[@]}" \
        -I"$jdk/include" -I"$jdk/include/linux" $(pkg-config --cflags --libs opencv4)
fi
