#!/bin/bash
# Run by Maven: unpacks the AARs in target/aar onto the class path, links the resources with
# Debian's aapt into target/app.apk and R, and gives each library an R that reads the app's.
set -e
t=target
gen=$t/generated-sources/r
rm -rf $t/aar-x $gen
mkdir -p $gen $t/classes $t/test-classes
res=()
pkgs=
for aar in $t/aar/*/*.aar
do
    d=$t/aar-x/$(basename $aar .aar)
    mkdir -p $d/res
    unzip -qo $aar -d $d
    if [[ $aar == */test/* ]]
    then
        unzip -qo $d/classes.jar -d $t/test-classes
        continue
    fi
    unzip -qo $d/classes.jar -d $t/classes
    res+=(-S $d/res)
    pkgs+=" $(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -J $gen \
    -I /usr/share/android-framework-res/framework-res.apk -F $t/app.apk
app=$gen/com/nagpuri/status_sadrivideo/R.java
sed -i 's/public static final class/public static class/' $app
types=$(grep -o 'public static class [a-z]*' $app | cut -d' ' -f4)
for p in $pkgs
do
    mkdir -p $gen/${p//.//}
    {
        echo "package $p; public final class R {"
        for c in $types
        do
            echo "public static class $c extends com.nagpuri.status_sadrivideo.R.$c {}"
        done
        echo "}"
    } > $gen/${p//.//}/R.java
done
