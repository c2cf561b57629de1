/*
 * Stand-in for JChineseConvertor (taobe.tec.jcc): simplified/traditional Chinese conversion handed
 * on to opencc4j.
 */
package taobe.tec.jcc;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

import java.io.IOException;

public class JChineseConvertor {

    private static JChineseConvertor instance;

    private JChineseConvertor() {
    }

    /**
     * The original loads its tables here and throws IOException when that fails; opencc4j loads
     * its own on first use.
     */
    public static synchronized JChineseConvertor getInstance() throws IOException {
        if (instance == null) {
            instance = new JChineseConvertor();
        }
        return instance;
    }

    /**
     * Simplified to traditional.
     */
    public String s2t(String text) {
        return ZhConverterUtil.toTraditional(text);
    }

    /**
     * Traditional to simplified.
     */
    public String t2s(String text) {
        return ZhConverterUtil.toSimple(text);
    }
}
