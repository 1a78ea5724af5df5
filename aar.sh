#!/usr/bin/env bash
# Run by Maven (pom.xml) in generate-sources with every AAR that it resolved, joined by ':'.
# Unpacks each AAR's classes into target/classes, hands its res/ to Debian's aapt, which writes
# R.java for the app and each library package and the compiled resources target/app.ap_.
set -euo pipefail
rm -rf target/aar target/classes target/test-classes target/generated-sources/r
mkdir -p target/aar target/classes target/generated-sources/r
res=() pkgs=()
IFS=: read -ra aars <<< "$1"
for aar in "${aars[@]}"; do
    dir=target/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d target/classes
    done
    if [ -d "$dir/res" ]; then
        # aapt v1 knows no <id name=".."/> tag of aapt2's day
        find "$dir/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res+=(-S "$dir/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
    -F target/app.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
