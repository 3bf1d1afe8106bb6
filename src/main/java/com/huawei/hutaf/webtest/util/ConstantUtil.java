package com.huawei.hutaf.webtest.util;

/**
 * Constants of the browser settings and of the bean generator.
 */
public class ConstantUtil
{
    /**
     * Browser languages that Browser.readLang accepts.
     */
    public static final String[] SUPPORTED_LANG = {"zh-CN", "en-US"};

    /**
     * Java reserved words and literals, which a generated field name must not equal.
     */
    public static final String[] keywords = {"abstract", "assert", "boolean", "break", "byte", "case", "catch",
        "char", "class", "const", "continue", "default", "do", "double", "else", "enum", "extends", "final",
        "finally", "float", "for", "goto", "if", "implements", "import", "instanceof", "int", "interface", "long",
        "native", "new", "package", "private", "protected", "public", "return", "short", "static", "strictfp",
        "super", "switch", "synchronized", "this", "throw", "throws", "transient", "try", "void", "volatile",
        "while", "true", "false", "null"};

    /**
     * Element types of a map file: [0], [1] text; [2] input; [3], [4] click; [5] iframe; [6] div.
     */
    public static final String[] elementType = {"text", "label", "input", "button", "link", "iframe", "div"};

    public static enum ActionType { CLICK, INPUT }

    public static enum ControlType { empty, text, input, click, iframe, div, other }
}
