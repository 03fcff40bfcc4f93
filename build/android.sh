#!/bin/bash
# Build step run by Maven (antrun, generate-sources): unpacks the AARs that copy-dependencies left in
# <target>/aars, puts their classes on the class path, makes R and the resources apk with aapt, tells
# Robolectric where they are, and compiles the `keys` stand-in library (stubs/keys.c).
# Arguments: the build directory, the stand-in server's address, the JDK's home.
set -euo pipefail
target=$1 server=$2 javahome=$3
classes=$target/classes
mkdir -p "$classes" "$target/generated-sources/r" "$target/native" "$target/test-classes/com/android/tools"
res=(-S src/main/res) packages=()
for aar in "$target"/aars/*/*.aar; do
  dir=${aar%.aar}
  mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
  for lib in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$lib" ]; then (cd "$classes" && jar xf "$lib" && rm -rf META-INF/MANIFEST.MF); fi
  done
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  if [ -d "$dir/res" ]; then
    # aapt1 rejects the <id name=".."/> shorthand.
    find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$dir/res")
  fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.apk"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.ralnodor.radhekrishnassticker
PROPS
gcc -shared -fPIC -I"$javahome/include" -I"$javahome/include/linux" -DSTUB_SERVER="\"$server\"" \
  -o "$target/native/libkeys.so" stubs/keys.c
