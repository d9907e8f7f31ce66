// Stand-in backend, part of StandInServer: the server side of the app's login encryption (AESUtil), with the shared key.
package stubserver;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

final class AesCodec {

    /** 与应用 AESUtil 约定的密钥 */
    static final String KEY = "cdcloudlogin2019";

    private AesCodec() {
    }

    /** 解密失败时返回 null，登录按账号不存在处理 */
    static String decrypt(String base64) {
        if (base64 == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
