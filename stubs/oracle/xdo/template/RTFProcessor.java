/*
 * Stand-in for Oracle BI Publisher's oracle.xdo.template.RTFProcessor (xdocore), which no registry serves.
 * BI Publisher's RTF-to-XSL-FO engine is not rebuilt (no layout, fonts or tables): process() checks the
 * RTF frame and the template's <?...?> tags and writes a plain XSL stylesheet from those tags.
 */
package oracle.xdo.template;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.xdo.common.log.Logger;

public class RTFProcessor {
    private static final Pattern mTagPattern = Pattern.compile("<\\?(.*?)\\?>", Pattern.DOTALL);

    private String mRTFPath = "";
    private String mXSLPath = "";

    public RTFProcessor(String aRTFPath) {
        mRTFPath = aRTFPath;
    }

    public void setOutput(String aXSLPath) {
        mXSLPath = aXSLPath;
    }

    public void process() throws Exception {
        String lText = new String(Files.readAllBytes(Paths.get(mRTFPath)), StandardCharsets.ISO_8859_1);
        if (!lText.startsWith("{\\rtf")) {
            fail("Not an RTF file: " + mRTFPath);
        }
        int lDepth = 0;
        for (int i = 0; i < lText.length() && lDepth >= 0; i++) {
            char lC = lText.charAt(i);
            if (lC == '\\') {
                i++; // escaped character, such as \{ \}
            } else if (lC == '{') {
                lDepth++;
            } else if (lC == '}') {
                lDepth--;
            }
        }
        if (lDepth != 0) {
            fail("RTF braces do not balance in " + mRTFPath);
        }

        // Only xsl:value-of, xsl:for-each and xsl:if elements built from the tags are written, and
        // all RTF text and formatting are dropped, whereas BI Publisher's RTFProcessor carries the
        // template layout into XSL-FO.
        StringBuilder lXsl = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">\n"
                + "<xsl:template match=\"/\">\n");
        Deque<String> lOpen = new ArrayDeque<String>();
        Matcher lM = mTagPattern.matcher(lText);
        while (lM.find()) {
            String lTag = lM.group(1).trim();
            if (lTag.startsWith("for-each:")) {
                lOpen.push(lTag);
                lXsl.append("<xsl:for-each select=\"").append(escape(lTag.substring(9))).append("\">\n");
            } else if (lTag.startsWith("if:")) {
                lOpen.push(lTag);
                lXsl.append("<xsl:if test=\"").append(escape(lTag.substring(3))).append("\">\n");
            } else if (lTag.equals("end for-each") || lTag.equals("end if")) {
                String lKind = lTag.substring(4);
                if (lOpen.isEmpty() || !lOpen.pop().startsWith(lKind + ":")) {
                    fail("<?" + lTag + "?> has no open " + lKind + " to close");
                }
                lXsl.append("</xsl:").append(lKind).append(">\n");
            } else {
                lXsl.append("<xsl:value-of select=\"").append(escape(lTag)).append("\"/>\n");
            }
        }
        if (!lOpen.isEmpty()) {
            fail("<?" + lOpen.peek() + "?> is never closed");
        }
        lXsl.append("</xsl:template>\n</xsl:stylesheet>\n");
        Files.write(Paths.get(mXSLPath), lXsl.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String aText) {
        return aText.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    private static void fail(String aMessage) throws Exception {
        Logger.log(aMessage);
        throw new Exception(aMessage);
    }
}
