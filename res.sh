#!/bin/sh
# Build step run by Maven (generate-sources), after maven-dependency-plugin copied the aars to target/aars:
# unpack them, put their classes into target/classes, compile app + library res/ with aapt (v1) into
# target/app.ap_, and compile the library R classes (the app's own R.java files are hand-written).
set -e
T=target A=target/aars X=target/res-ax
rm -rf $X; mkdir -p $T/classes $T/gen $X/values
S="-S src/main/res -S $X" P="com.welrebex"   # first -S wins: app first, then support (com.*) before androidx; com.welrebex.R is generated
for f in $(ls $A/*.aar | sort -r); do
  d=${f%.aar}; rm -rf "$d"; unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  case "$d" in */androidx.*) [ -d "$d/res/values" ] &&
    # androidx redefines the support library's enum/flag attrs; aapt v1 never accepts an enum/flag attr
    # twice ("already defined with incompatible format"), so androidx keeps a plain reference to them
    perl -0pi -e 's#<attr\b[^>/]*\bname="([^"]+)"[^>/]*>.*?</attr>#<attr name="$1"/>#gs' "$d"/res/values/*.xml ;; esac
  case "$d" in */androidx.appcompat.appcompat-*)
    # support and androidx appcompat layouts share names but name different widget classes: keep
    # androidx's copies as ax_<name> (androidx.appcompat.R.layout.* is pointed at them below)
    for l in "$d"/res/layout*/*.xml; do o=$X/$(basename $(dirname $l)); mkdir -p $o
      sed 's#@layout/#@layout/ax_#g' $l > $o/ax_$(basename $l); done ;; esac
  [ -d "$d/res" ] && S="$S -S $d/res"
  [ -s "$d/R.txt" ] && P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
cat > $X/values/ax.xml <<'XML'
<resources>
  <!-- androidx.appcompat.R.attr.alertDialogStyle is pointed at ax_alertDialogStyle (below) -->
  <attr name="ax_alertDialogStyle" format="reference" />
  <style name="AxAlertDialog.AppCompat" parent="AlertDialog.AppCompat">
    <item name="android:layout">@layout/ax_abc_alert_dialog_material</item>
    <item name="listLayout">@layout/ax_abc_select_dialog_material</item>
    <item name="listItemLayout">@layout/ax_select_dialog_item_material</item>
    <item name="multiChoiceItemLayout">@layout/ax_select_dialog_multichoice_material</item>
    <item name="singleChoiceItemLayout">@layout/ax_select_dialog_singlechoice_material</item>
  </style>
  <!-- merged by aapt into the library style of the same name (the alertDialogTheme of Theme.AppCompat*; it has no -vNN variants; repeat its parent, else the dotted name implies another one) -->
  <style name="ThemeOverlay.AppCompat.Dialog.Alert" parent="Base.ThemeOverlay.AppCompat.Dialog.Alert">
    <item name="ax_alertDialogStyle">@style/AxAlertDialog.AppCompat</item>
  </style>
</resources>
XML
P=$(echo "$P" | tr ':' '\n' | sed '/^$/d' | sort -u | tr '\n' ':' | sed 's/:$//')
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk $S $([ -d src/main/assets ] && echo -A src/main/assets) -F $T/app.ap_ -J $T/gen \
  --custom-package "${P%%:*}" --extra-packages "$P"
# in androidx.appcompat.R only: every field X that has an ax_X twin takes ax_X's id
perl -0pi -e 'my %a; $a{$1}=$2 while /int ax_(\w+)=(0x\w+);/g; s/int (\w+)=0x\w+;/exists $a{$1} ? "int $1=$a{$1};" : $&/ge' \
  $T/gen/androidx/appcompat/R.java
javac -nowarn -d $T/classes $(find $T/gen -name R.java)
mkdir -p $T/native && cc -shared -fPIC -o $T/native/libmsaoaidsec.so stubs/msaoaidsec.c
