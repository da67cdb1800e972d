package cn.jpush.im.android.api.enums;

/**
 * Chat SDK replacement (stubs/): what a message holds.
 */
public enum ContentType { text, image, voice }
