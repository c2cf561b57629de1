/*
 * Stand-in for the media server's profile paths (media.backend.example/csc): editing the user
 * info (nickname, gender, birthday, the bound e-mail address, which getui gives back), uploading an avatar (type 1) or a device cover (type 2, kept by DeviceSettings), and serving
 * the uploaded files back.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.util.HashMap;
import java.util.Map;

class Profiles implements Backend.Area {

    private final Map<String, byte[]> uploads = new HashMap<>();

    @Override
    public Object route(String path, Map<String, String> p, HttpExchange ex) {
        if (path.equals("/csc/user/login/updateui")) {
            // userInfo = {karAccount, token, udid, and the changed fields}
            Map<?, ?> info = Backend.gson.fromJson(p.get("userInfo"), Map.class);
            Backend.Account a = Backend.accessTokens.get(info.get("token"));
            if (a == null || !String.valueOf(a.karAccount).equals(info.get("karAccount"))) return Backend.tokenFailure();
            a.nickName = Backend.value((String) info.get("nickName"), a.nickName);
            a.gender = Backend.value((String) info.get("gender"), a.gender);
            a.birthday = Backend.value((String) info.get("birthday"), a.birthday);
            a.email = Backend.value((String) info.get("email"), a.email);
            return Backend.map("err", 0, "message", "修改成功");
        }
        if (path.equals("/csc/v1/user/login/avatar")) {
            Backend.Account a = Backend.byTcl(p);
            if (a == null) return Backend.map("errorCode", 103, "message", "令牌无效，请重新登录");
            byte[] file = Backend.files.get("file");
            if (file == null || file.length == 0) return Backend.map("errorCode", 1, "message", "没有图片");
            // type 1: the account's avatar; type 2: the cover of a device (id) the account is bound to
            boolean device = "2".equals(p.get("type"));
            String name = (device ? "cover-" + p.get("id") : "avatar-" + a.karAccount) + "-" + uploads.size() + ".jpg";
            String url = "http://media.backend.example/csc/files/" + name;
            if (device && !DeviceSettings.cover(a, p.get("id"), url)) {
                return Backend.map("errorCode", 1, "message", "未绑定该设备");
            }
            uploads.put(name, file);
            if (!device) a.avatarURL = url;
            return Backend.map("errorCode", 0, "message", "修改成功", "result", url);
        }
        if (path.startsWith("/csc/files/")) {
            return uploads.get(path.substring("/csc/files/".length()));
        }
        return null;
    }
}
