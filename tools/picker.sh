#!/usr/bin/env bash
# The media picker example: builds, then runs the picker library's caller in the Robolectric host
# (src/test/java/com/belrobex/tv/host/AppHostPicker.kt), which reads the TV remote's keys from standard input,
# prints the texts on screen after each and the upload requests the library hands back.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/host.cp -Dmdep.includeScope=test >&2
# java.io is opened to Robolectric, whose file-descriptor stand-in the image editor's BitmapFactory.decodeFile reaches.
java -Xmx3g --add-opens java.base/java.io=ALL-UNNAMED -cp "target/classes:target/test-classes:$(cat target/host.cp)" com.belrobex.tv.host.AppHostPickerMain
