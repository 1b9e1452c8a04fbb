#!/usr/bin/env bash
# Android build steps that Maven has no plugin for: R and the AIDL Java (Debian's aapt and aidl),
# the native stand-in (gcc), the classes of .aar libraries, and Robolectric's test_config.properties.
# Called by exec-maven-plugin in generate-sources: prebuild.sh <local repository> <java home>
set -euo pipefail
repo=$1
jhome=$2
base=$(pwd)
gen=target/generated-sources/android
mkdir -p "$gen" target/classes target/test-classes/com/android/tools target/native target/aar

aapt package -f -m -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
aidl -Isrc/main/aidl -o"$gen" src/main/aidl/com/dordevo/flowergirl/IMyAidlInterface.aidl

gcc -shared -fPIC -I"$jhome/include" -I"$jhome/include/linux" stubs/native/*.c -o target/native/libgame.so

# unpack <group path> <artifact> <version> <classes dir>: an .aar's classes.jar and libs/*.jar
unpack() {
    local aar="$repo/$1/$2/$3/$2-$3.aar" tmp="target/aar/$2"
    rm -rf "$tmp" && mkdir -p "$tmp"
    (cd "$tmp" && jar xf "$aar")
    for j in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
        if [ -f "$j" ]; then (cd "$4" && jar xf "$base/$j" && rm -rf META-INF); fi
    done
}
unpack com/android/support support-core-utils 27.0.2 target/classes
unpack com/android/support support-v4 23.1.1 target/classes
unpack com/facebook/android facebook-core 4.42.0 target/classes
unpack androidx/test monitor 1.8.0 target/test-classes

cat > target/test-classes/com/android/tools/test_config.properties <<CFG
android_resource_apk=$base/target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.dordevo.flowergirl
CFG
