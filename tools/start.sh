#!/usr/bin/env bash
# The start: builds, starts the stub server (stubs/server) on the one setting's address, then runs the app
# in its Robolectric host (src/test/java/com/belrobex/tv/host/AppHost.kt), which reads the TV remote's keys
# from standard input and prints the texts on screen after each.
set -euo pipefail
cd "$(dirname "$0")/.."
export BELROBEX_SERVER="${BELROBEX_SERVER:-http://localhost:8787}"
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/host.cp -Dmdep.includeScope=test >&2
CP="target/classes:target/test-classes:$(cat target/host.cp)"
java -cp "$CP" server.StubServerKt > target/stub-server.log 2>&1 &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
for _ in $(seq 50); do grep -q listening target/stub-server.log 2>/dev/null && break; sleep 0.2; done
java -Xmx3g -cp "$CP" com.belrobex.tv.host.HostMain
