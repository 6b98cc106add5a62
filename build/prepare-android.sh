#!/bin/bash
# Unpacks the AARs onto the class paths and builds R and the resource table with aapt.
set -e
base=$1; target=$2
cd "$target"
rm -rf aar
mkdir -p aar classes test-classes generated-sources/r test-classes/com/android/tools
packages=()
unpack() {  # unpack <aar> <class folder>
    local name; name=$(basename "$1" .aar)
    mkdir -p "aar/$name"
    unzip -qo "$1" -d "aar/$name"
    [ -f "aar/$name/classes.jar" ] && unzip -qo "aar/$name/classes.jar" -d "$2"
    for lib in "aar/$name"/libs/*.jar; do [ -f "$lib" ] && unzip -qo "$lib" -d "$2"; done
    if [ "$2" = classes ] && [ -d "aar/$name/res" ] && [ -n "$(ls -A "aar/$name/res")" ]; then
        res+=(-S "aar/$name/res")
        local pkg; pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "aar/$name/AndroidManifest.xml" | head -1)
        [ "$pkg" != androidx.core ] && packages+=("$pkg")
    fi
    return 0
}
res=()
for f in aars/main/*.aar; do unpack "$f" classes; done
for f in aars/main/*.jar; do [ -f "$f" ] && unzip -qo "$f" -d classes; done
for f in aars/test/*.aar; do [ -f "aars/main/$(basename "$f")" ] || unpack "$f" test-classes; done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$base/src/main/res" "${res[@]}" \
    --extra-packages "$extra" -J generated-sources/r -F resources.ap_
rm -f generated-sources/r/androidx/core/R.java
# aapt refuses the assets' non-ASCII names, so they are added to the resource table's zip afterwards.
(cd "$base/src/main" && python3 -c 'import os, sys, zipfile
with zipfile.ZipFile(sys.argv[1], "a") as z:
    for d, _, fs in os.walk("assets"):
        for f in fs: z.write(os.path.join(d, f))' "$target/resources.ap_")
cat > test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=android.ezframework.leesky.com.tdd
PROPS
