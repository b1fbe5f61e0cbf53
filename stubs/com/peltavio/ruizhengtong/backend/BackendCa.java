// Stand-in for the signing back end that can't be had: the certificate authority behind it (issues X.509 certificates from PKCS#10, signs and verifies PKCS#7 detached signatures), handing on to BouncyCastle.
package com.peltavio.ruizhengtong.backend;

import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;

/**
 * 证书机构：自有根密钥，签发证书、PKCS#7 分离签名与验签
 */
public class BackendCa {

    private static final BouncyCastleProvider BC = new BouncyCastleProvider();
    private final SecureRandom random = new SecureRandom();
    private final KeyPair caKeys;
    private final X509Certificate caCert;

    public BackendCa() {
        try {
            caKeys = newKeyPair();
            X500Name name = new X500Name("CN=Stand-in Signing CA,O=Stand-in,C=CN");
            long now = System.currentTimeMillis();
            JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.ONE,
                    new Date(now - 60000L), new Date(now + 3650L * 86400000L), name, caKeys.getPublic());
            builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
            caCert = toX509(builder.build(signer(caKeys.getPrivate())));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static KeyPair newKeyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    /** 校验 PKCS#10 的自签名后签发一年期证书；subject 取请求中的，空时用 CN=name */
    public X509Certificate issue(byte[] p10, String name) throws Exception {
        PKCS10CertificationRequest request = new PKCS10CertificationRequest(p10);
        if (!request.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider(BC).build(request.getSubjectPublicKeyInfo()))) {
            throw new IllegalArgumentException("PKCS#10 signature does not verify");
        }
        X500Name subject = request.getSubject();
        if (subject.getRDNs().length == 0) {
            subject = new X500Name("CN=" + name);
        }
        PublicKey key = new org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequest(request).setProvider(BC).getPublicKey();
        return issue(subject, key);
    }

    public X509Certificate issue(X500Name subject, PublicKey key) throws Exception {
        long now = System.currentTimeMillis();
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(caCert, new BigInteger(63, random).add(BigInteger.ONE),
                new Date(now - 60000L), new Date(now + 365L * 86400000L), subject, key);
        builder.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation));
        return toX509(builder.build(signer(caKeys.getPrivate())));
    }

    /** 证书由本机构签发且在有效期内 */
    public boolean issuedHere(X509Certificate cert) {
        try {
            cert.verify(caCert.getPublicKey());
            cert.checkValidity();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** PKCS#7 分离签名（Base64 DER），内容为 data 的 UTF-8 字节 */
    public String signDetached(String data, PrivateKey key, X509Certificate cert) throws Exception {
        CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
        generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().setProvider(BC).build())
                .build(signer(key), cert));
        generator.addCertificates(new JcaCertStore(Collections.singletonList(cert)));
        CMSSignedData signed = generator.generate(new CMSProcessableByteArray(data.getBytes(StandardCharsets.UTF_8)), false);
        return Base64.getEncoder().encodeToString(signed.getEncoded());
    }

    /**
     * 验证 PKCS#7 签名（分离时内容为 data 的 UTF-8 字节）；签名者证书取 expected，
     * 为 null 时取签名内所带证书，须由本机构签发。返回签名者证书，验证不过返回 null。
     */
    @SuppressWarnings("unchecked")
    public X509Certificate verifyP7(String data, String signBase64, X509Certificate expected) {
        try {
            byte[] content = data == null ? null : data.getBytes(StandardCharsets.UTF_8);
            byte[] der = Base64.getMimeDecoder().decode(signBase64);
            CMSSignedData signed = content == null ? new CMSSignedData(der) : new CMSSignedData(new CMSProcessableByteArray(content), der);
            if (signed.getSignedContent() == null) {
                return null;
            }
            Collection<SignerInformation> signers = signed.getSignerInfos().getSigners();
            if (signers.isEmpty()) {
                return null;
            }
            for (SignerInformation signer : signers) {
                X509Certificate cert = expected;
                if (cert == null) {
                    Collection<X509CertificateHolder> holders = signed.getCertificates().getMatches(signer.getSID());
                    if (holders.isEmpty()) {
                        return null;
                    }
                    cert = toX509(holders.iterator().next());
                }
                if (!issuedHere(cert) || !signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(BC).build(cert))) {
                    return null;
                }
                expected = cert;
            }
            return expected;
        } catch (Exception e) {
            return null;
        }
    }

    /** 设备回传的签名：PKCS#7（带原文或分离）或裸签名（SHA256withRSA / SHA256withECDSA） */
    public boolean verifyDeviceSignature(String data, String signBase64, X509Certificate cert) {
        if (cert == null || signBase64 == null || !issuedHere(cert)) {
            return false;
        }
        if (verifyP7(data, signBase64, cert) != null) {
            return true;
        }
        try {
            CMSSignedData attached = new CMSSignedData(Base64.getMimeDecoder().decode(signBase64));
            if (attached.getSignedContent() != null) {
                return java.util.Arrays.equals((byte[]) attached.getSignedContent().getContent(), data.getBytes(StandardCharsets.UTF_8))
                        && verifyP7(null, signBase64, cert) != null;
            }
        } catch (Exception ignored) {
            // 不是 PKCS#7，按裸签名验证
        }
        try {
            String algorithm = "EC".equals(cert.getPublicKey().getAlgorithm()) ? "SHA256withECDSA" : "SHA256withRSA";
            Signature signature = Signature.getInstance(algorithm, BC);
            signature.initVerify(cert.getPublicKey());
            signature.update(data.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.getMimeDecoder().decode(signBase64));
        } catch (Exception e) {
            return false;
        }
    }

    public static X509Certificate parse(String base64) {
        try {
            return toX509(new X509CertificateHolder(Base64.getMimeDecoder().decode(base64)));
        } catch (Exception e) {
            return null;
        }
    }

    /** 证书主题的 CN，没有时给出整个主题 */
    public static String cn(X509Certificate cert) {
        X500Name subject = X500Name.getInstance(cert.getSubjectX500Principal().getEncoded());
        RDN[] rdns = subject.getRDNs(BCStyle.CN);
        return rdns.length > 0 ? IETFUtils.valueToString(rdns[0].getFirst().getValue()) : subject.toString();
    }

    public static String encode(X509Certificate cert) {
        try {
            return Base64.getEncoder().encodeToString(cert.getEncoded());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static ContentSigner signer(PrivateKey key) throws Exception {
        String algorithm = "EC".equals(key.getAlgorithm()) ? "SHA256withECDSA" : "SHA256withRSA";
        return new JcaContentSignerBuilder(algorithm).setProvider(BC).build(key);
    }

    private static X509Certificate toX509(X509CertificateHolder holder) throws Exception {
        return new JcaX509CertificateConverter().setProvider(BC).getCertificate(holder);
    }
}
