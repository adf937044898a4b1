#!/bin/sh
# Makes the replacement dispatcher server's certificates (test/run data, committed as made):
#   ca.p12       the server's CA (signs the server and the driver), password "dispatcher"
#   server.p12   the server's key and certificate for localhost, password "dispatcher"
#   clients.p12  the trust store the server checks client certificates against (the CA), password "dispatcher"
#   driver.p12   the driver's client certificate (CN=driver-1), password "driver123"
#   ../../../../../src/main/res/raw/server  the BKS trust store the app loads with a null password (the CA)
# Needs keytool (JDK 17) and the BouncyCastle provider jar (for BKS), given as $BCPROV or taken from ~/.m2.
set -e
cd "$(dirname "$0")"
BCPROV=${BCPROV:-$(ls ~/.m2/repository/org/bouncycastle/bcprov-jdk18on/*/bcprov-jdk18on-*.jar | sort | tail -1)}
P=dispatcher
rm -f ca.p12 server.p12 clients.p12 driver.p12 ca.crt server.csr driver.csr server.crt driver.crt server.bks
kt() { keytool "$@" -storetype PKCS12; }
kt -genkeypair -keystore ca.p12 -storepass $P -alias ca -keyalg RSA -keysize 2048 -validity 7300 \
   -dname "CN=Dispatcher Test CA" -ext bc:c
keytool -exportcert -rfc -keystore ca.p12 -storepass $P -alias ca -file ca.crt
# server
kt -genkeypair -keystore server.p12 -storepass $P -alias server -keyalg RSA -keysize 2048 -validity 7300 -dname "CN=localhost"
keytool -certreq -keystore server.p12 -storepass $P -alias server -file server.csr
keytool -gencert -keystore ca.p12 -storepass $P -alias ca -infile server.csr -outfile server.crt -rfc -validity 7300 \
   -ext san=dns:localhost,ip:127.0.0.1 -ext ku:c=digitalSignature,keyEncipherment -ext eku=serverAuth
keytool -importcert -noprompt -keystore server.p12 -storepass $P -alias ca -file ca.crt
keytool -importcert -noprompt -keystore server.p12 -storepass $P -alias server -file server.crt
# driver
kt -genkeypair -keystore driver.p12 -storepass driver123 -alias driver -keyalg RSA -keysize 2048 -validity 7300 -dname "CN=driver-1"
keytool -certreq -keystore driver.p12 -storepass driver123 -alias driver -file driver.csr
keytool -gencert -keystore ca.p12 -storepass $P -alias ca -infile driver.csr -outfile driver.crt -rfc -validity 7300 \
   -ext ku:c=digitalSignature -ext eku=clientAuth
keytool -importcert -noprompt -keystore driver.p12 -storepass driver123 -alias ca -file ca.crt
keytool -importcert -noprompt -keystore driver.p12 -storepass driver123 -alias driver -file driver.crt
# trust stores
keytool -importcert -noprompt -keystore clients.p12 -storetype PKCS12 -storepass $P -alias ca -file ca.crt
keytool -importcert -noprompt -keystore server.bks -storetype BKS -storepass $P -alias ca -file ca.crt \
   -providerclass org.bouncycastle.jce.provider.BouncyCastleProvider -providerpath "$BCPROV"
mkdir -p ../../../../../src/main/res/raw
mv server.bks ../../../../../src/main/res/raw/server
rm -f ca.crt server.csr driver.csr server.crt driver.crt
