/*
 * Read-only holder of a sample text plus the saved voice settings. The three settings are strings,
 * so handle an empty or null value before parsing, because Integer.parseInt("") throws
 * NumberFormatException.
 */
package com.altemex.unikar.karlibrary.model;

/**
 * 试听信息：试听文本和已保存的音量、音调、语速（数字字符串，可能为空）
 */
public class AuditionInfo {
    private String text;
    private CodeEntryBean codeEntry;

    public String getText() {
        return text;
    }

    public CodeEntryBean getCodeEntry() {
        return codeEntry;
    }

    public static class CodeEntryBean {
        private String volume;
        private String pitch;
        private String speed;

        public String getVolume() {
            return volume;
        }

        public String getPitch() {
            return pitch;
        }

        public String getSpeed() {
            return speed;
        }
    }
}
