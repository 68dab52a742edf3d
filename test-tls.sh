#!/bin/bash
# Self-signed certificate for the vendor host names (stubs/server/hosts) and a trust store holding it.
# usage: test-tls.sh <dir>
set -euo pipefail
D=$1; mkdir -p "$D"
[ -f "$D/trust.p12" ] && exit 0
keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 \
  -dname CN=apps.example \
  -ext SAN=dns:apps.example,dns:apps.vendor.example,dns:api.vendor.example,dns:crm.vendor.example,dns:quotes.example,dns:apps.quotation.example,dns:apps.quotation-app.example,dns:crm.example,dns:localhost,ip:127.0.0.1 \
  -storetype PKCS12 -keystore "$D/server.p12" -storepass changeit -keypass changeit
keytool -exportcert -alias server -keystore "$D/server.p12" -storepass changeit -rfc -file "$D/server.crt"
keytool -importcert -noprompt -alias apps.example -file "$D/server.crt" \
  -storetype PKCS12 -keystore "$D/trust.p12" -storepass changeit
