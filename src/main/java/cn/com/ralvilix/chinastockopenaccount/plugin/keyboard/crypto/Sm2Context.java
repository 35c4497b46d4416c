package cn.com.ralvilix.chinastockopenaccount.plugin.keyboard.crypto;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.math.ec.ECCurve;

import java.security.SecureRandom;

/**
 * The SM2 curve (sm2p256v1) and a generator of ephemeral key pairs on it.
 */
public final class Sm2Context {
    private static Sm2Context instance;

    public final ECCurve curve;
    public final ECKeyPairGenerator keyPairGenerator = new ECKeyPairGenerator();

    private Sm2Context() {
        X9ECParameters params = GMNamedCurves.getByName("sm2p256v1");
        curve = params.getCurve();
        ECDomainParameters domain = new ECDomainParameters(curve, params.getG(), params.getN(), params.getH());
        keyPairGenerator.init(new ECKeyGenerationParameters(domain, new SecureRandom()));
    }

    public static synchronized Sm2Context getInstance() {
        if (instance == null) {
            instance = new Sm2Context();
        }
        return instance;
    }
}
