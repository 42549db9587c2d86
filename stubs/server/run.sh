#!/usr/bin/env bash
# Starts the stand-in API server (StubServer.java) on 127.0.0.1:80 and :443.
# Usage: bash stubs/server/run.sh [data.json]   (prints "stub server ready" once both ports listen)
#        bash stubs/server/run.sh --prepare     (only makes the keystore and compiles; the build runs it
#        before the tests, whose JVM trusts that keystore)
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
root="$(cd "$here/../.." && pwd)"
prepare=false
[ "${1:-}" = "--prepare" ] && prepare=true && shift
data="$(realpath "${1:-$here/data.json}")"
out="$root/target/stub"
keystore="$out/keystore.p12"
gson="$HOME/.m2/repository/com/google/code/gson/gson/2.11.0/gson-2.11.0.jar"

mkdir -p "$out/classes"
if [ ! -f "$gson" ]; then
    mvn -q dependency:get -Dartifact=com.google.code.gson:gson:2.11.0 >&2
fi
if [ ! -f "$keystore" ]; then
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12 \
        -keystore "$keystore" -storepass changeit -keypass changeit -dname "CN=www.api-server.example" \
        -ext "SAN=dns:www.api-server.example,dns:www.site-one.example,dns:cf.site-two.example,dns:localhost,ip:127.0.0.1" >&2
fi
if [ ! -f "$out/classes/StubServer.class" ] || [ "$here/StubServer.java" -nt "$out/classes/StubServer.class" ]; then
    javac --release 17 -cp "$gson" -d "$out/classes" "$here/StubServer.java" >&2
fi
$prepare && exit 0
exec java -cp "$out/classes:$gson" StubServer "$data" "$keystore" "$here"
