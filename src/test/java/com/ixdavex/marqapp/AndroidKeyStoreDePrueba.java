package com.ixdavex.marqapp;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

/**
 * Test side of the device's "AndroidKeyStore" provider, which Robolectric does not have: the
 * fingerprint sign-in (HuellaDactilar) makes an AES key there with a KeyGenParameterSpec and reads
 * it back to initialise its Cipher. Here the keys are plain AES keys kept in memory by alias.
 */
public final class AndroidKeyStoreDePrueba extends Provider {

    private static final String NOMBRE = "AndroidKeyStore";
    private static final Map<String, Key> LLAVES = new ConcurrentHashMap<>();

    private AndroidKeyStoreDePrueba() {
        super(NOMBRE, "1.0", "AndroidKeyStore de prueba");
        put("KeyStore." + NOMBRE, Almacen.class.getName());
        put("KeyGenerator.AES", Generador.class.getName());
    }

    /** Registers the provider (again for each sandbox, whose Android classes are its own). */
    public static void instalar() {
        Security.removeProvider(NOMBRE);
        Security.addProvider(new AndroidKeyStoreDePrueba());
    }

    public static final class Almacen extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            return LLAVES.get(alias);
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            LLAVES.put(alias, key);
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineDeleteEntry(String alias) {
            LLAVES.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(LLAVES.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return LLAVES.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return LLAVES.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return LLAVES.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }
    }

    /** Makes an AES key and keeps it under the alias of the KeyGenParameterSpec it was given. */
    public static final class Generador extends KeyGeneratorSpi {
        private String alias;

        @Override
        protected void engineInit(SecureRandom random) {
            throw new UnsupportedOperationException("Se requiere un KeyGenParameterSpec");
        }

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            try {
                alias = (String) params.getClass().getMethod("getKeystoreAlias").invoke(params);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(e);
            }
        }

        @Override
        protected void engineInit(int keysize, SecureRandom random) {
            throw new UnsupportedOperationException("Se requiere un KeyGenParameterSpec");
        }

        @Override
        protected SecretKey engineGenerateKey() {
            try {
                KeyGenerator aes = KeyGenerator.getInstance("AES", "SunJCE");
                aes.init(256);
                SecretKey llave = aes.generateKey();
                LLAVES.put(alias, llave);
                return llave;
            } catch (java.security.GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
