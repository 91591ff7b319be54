/*
 * Converts a small line-based markup into HTML. process normalises line endings, then runs each
 * line through a state machine keyed on mode: a list, table, code or paragraph block continues
 * while its lines match, and otherwise closes so the same line can open a new block by its first
 * character. Text inside blocks goes through inline and replace_codes, which escape HTML and then
 * turn markers into tags, with link and image targets checked by isAllowedUrl. Paragraph lines
 * wait in lineBuffer so a <BR> goes only between consecutive lines, and appendBlock flushes that
 * buffer before writing anything else.
 */
package utils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MiniText {
    /**
     * Captures what follows "ImageURL": up to the next whitespace or double quote, so the URL
     * cannot contain either.
     */
    private static final Pattern IMAGE_PATTERN = Pattern.compile("\"ImageURL\":([^\\s\"]*)");
    private static final Pattern LINK_PATTERN = Pattern.compile("\"([^\"]*?)\":([^\\s\"]*)");
    /**
     * Holds the last paragraph line until it is known whether another line follows it.
     */
    String output = "";
    String lineBuffer = "";

    /**
     * Number of list tags currently open, which changeListLevel compares with the wanted depth.
     */
    int currentListLevel = 0;
    int currentTableSize = 0;

    int mode = MODE_BEGINBLOCK;

    public static final int MODE_BEGINBLOCK = 0;
    public static final int MODE_CODE = 1;
    public static final int MODE_P = 3;
    public static final int MODE_IN_UL = 4;
    public static final int MODE_IN_OL = 5;
    public static final int MODE_TABLE = 6;

    public String process(String content) {
        output = "";

        // Normalising CRLF first means the split on \n leaves no stray \r at the end of each line.
        content = replace(content, "\r\n", "\n");

        mode = MODE_BEGINBLOCK;

        String lines[] = content.split("\n");
        for(int i = 0; i < lines.length; i ++) {
            String line = lines[i];
            // These continuation checks run before the begin-block dispatch and can reset mode, so
            // a line that ends a list or table is still parsed as the start of a new block in the
            // same iteration.
            if(mode == MODE_IN_UL) {
                if(line.length() > 0 && line.charAt(0) == '-') {
                    processListLine(line);
                } else {
                    // Must run while mode is still the list mode, because listName reads mode to
                    // choose the closing tag.
                    changeListLevel(0);
                    mode = MODE_BEGINBLOCK;
                }
            }
            if(mode == MODE_IN_OL) {
                if(line.length() > 0 && line.charAt(0) == '#') {
                    processListLine(line);
                } else {
                    changeListLevel(0);
                    mode = MODE_BEGINBLOCK;
                }
            }
            if(mode == MODE_TABLE) {
                if(line.length() > 0 && line.charAt(0) == '|') {
                    processTableLine(line);
                } else {
                    appendBlock("</TABLE>");
                    mode = MODE_BEGINBLOCK;
                }
            }
            if(mode == MODE_BEGINBLOCK) {
                if(!line.equals("")) {
                    boolean foundMode = false;
                    char startChar = line.charAt(0);
                    // The number of leading + signs sets the heading level, e.g. "++Title" gives
                    // <H2>Title</H2>; mode stays BEGINBLOCK because a heading is a single line.
                    if(startChar == '+') {
                        foundMode = true;
                        mode = MODE_BEGINBLOCK;
                        int j = 0;
                        while(j < line.length() && line.charAt(j) == '+') { j++; }

                        appendBlock("<H" + j + ">" + inline(line.substring(j)) + "</H" + j + ">");
                    } else if(startChar == '#') {
                        foundMode = true;
                        mode = MODE_IN_OL;
                        processListLine(line);
                    } else if(startChar == '-') {
                        foundMode = true;
                        mode = MODE_IN_UL;
                        processListLine(line);
                    } else if(startChar == '|') {
                        foundMode = true;
                        mode = MODE_TABLE;
                        appendBlock("<TABLE>");
                        processTableLine(line);
                    } else if(startChar == '<' && line.startsWith("<<<")) {
                        foundMode = true;
                        mode = MODE_CODE;
                        // The rest of the opening line is only escaped, so markup codes stay
                        // literal inside code blocks.
                        appendBlock("<CODE><PRE>" + escape_html(line.substring(3)));
                    }
                    if(!foundMode) {
                        mode = MODE_P;
                        // Any other non-blank line opens a paragraph; appendLine keeps it in
                        // lineBuffer so no <BR> follows it yet.
                        appendLine("<P>" + inline(line));
                    }
                }
            } else if(mode == MODE_CODE) {
                // A line starting with >>> closes the block, and any text after the >>> is
                // dropped.
                if(!line.startsWith(">>>")) {
                    appendBlock(escape_html(line) + "\n");
                } else {
                    appendBlock("</PRE></CODE>");
                    mode = MODE_BEGINBLOCK;
                }
            } else if(mode == MODE_P) {
                // A blank line ends the paragraph; until then each line is joined to the previous
                // one with a <BR>.
                if(line.equals("")) {
                    appendBlock("</P>");
                    mode = MODE_BEGINBLOCK;
                } else {
                    appendLine(inline(line));
                }
            }
        }

        // Closes whatever block is still open at the end of the input, since no blank or
        // non-matching line came to close it.
        if(mode == MODE_IN_UL || mode == MODE_IN_OL) {
            changeListLevel(0);
        }
        if(mode == MODE_TABLE) {
            appendBlock("</TABLE>");
        }
        if(mode == MODE_CODE) {
            appendBlock("</PRE></CODE>");
        }
        if(mode == MODE_P) {
            appendBlock("</P>");
        }

        return output;
    }

    private void processTableLine(String s) {
        StringBuffer result = new StringBuffer();
        int i = 0;
        int j = 0;
            int k = 0;

        result.append("<TR><TD>");

        // Each | outside [[ ]] becomes a cell boundary, so the leading pipe yields an empty first
        // cell: "|a|b" gives <TR><TD></TD><TD>a</TD><TD>b</TD></TR>.
        while((k = s.indexOf("[[", i)) >= 0) {
             if((j = s.indexOf("]]", k)) >= 0) {
                 result.append(replace_codes(s.substring(i, k)).replaceAll("\\|", "</TD><TD>"));
                 result.append(escape_html(s.substring(k + 2, j)));
                 i = j + 2;
             } else {
                 break;
             }
         }
        result.append(replace_codes(s.substring(i)).replaceAll("\\|", "</TD><TD>"));
        result.append("</TD></TR>");
        appendBlock(result.toString());
    }

    private void processListLine(String s) {
        int j = 0;
        // listChar depends on mode, so the caller sets mode before calling; "##item" gives depth 2
        // and opens two <OL> tags from level 0.
        while(j < s.length() && s.charAt(j) == listChar()) { j ++; }

        changeListLevel(j);

        appendBlock("<LI>" + inline(s.substring(j)) + "</LI>");
    }

    private void changeListLevel(int desiredLevel) {
        // Writes one opening or closing tag for each level of difference, e.g. going from 3 to 1
        // writes two closing tags.
        if(desiredLevel > currentListLevel) {
            for(int i = currentListLevel; i < desiredLevel; i ++) {
                appendBlock("<" + listName() + ">");
            }
        } else if(desiredLevel != currentListLevel) {
            if(desiredLevel < currentListLevel) {
                for(int i = currentListLevel; i > desiredLevel; i --) {
                    appendBlock("</" + listName() + ">");
                }
            }
        }
        currentListLevel = desiredLevel;
    }

    private String listName() {
        if(mode == MODE_IN_UL) { return "UL"; }
        if(mode == MODE_IN_OL) { return "OL"; }
        return "";
    }

    private char listChar() {
        if(mode == MODE_IN_UL) { return '-'; }
        if(mode == MODE_IN_OL) { return '#'; }
        return ' ';
    }

    // Text between [[ and ]] is emitted literally, without markup codes
    private String inline(String s) {
        StringBuffer result = new StringBuffer();
        int i = 0;
        int j = 0;
        int k = 0;
        // An [[ with no matching ]] ends the loop, and the rest of the line, [[ included, is
        // processed as normal markup.
        while((k = s.indexOf("[[", i)) >= 0) {
            if((j = s.indexOf("]]", k)) >= 0) {
                result.append(replace_codes(s.substring(i, k)));
                result.append(escape_html(s.substring(k + 2, j)));
                i = j + 2;
            } else {
                break;
            }
        }
        result.append(replace_codes(s.substring(i)));

        return result.toString();
    }

    private String replace_codes(String s) {
        // Escaping first keeps < and > in the input from forming tags, while the tags added below
        // stay intact.
        s = escape_html(s);
        s = s.replaceAll("__(.*?)__", "<I>$1</I>");
        s = s.replaceAll("\\*\\*(.*?)\\*\\*", "<B>$1</B>");
        s = s.replaceAll("``(.*?)``", "<CODE>$1</CODE>");
        // Images are replaced before links because LINK_PATTERN would also match "ImageURL":... as
        // a link labelled ImageURL.
        s = replaceUrls(s, IMAGE_PATTERN, 1, "<IMG SRC=\"$1\">");
        s = replaceUrls(s, LINK_PATTERN, 2, "<A HREF=\"$2\">$1</A>");
        // (#name) becomes a named anchor that links can target.
        s = s.replaceAll("\\(#([^\"]*?)\\)", "<A NAME=\"$1\"></A>");
        return s;
    }

    private static String replaceUrls(String s, Pattern pattern, int urlGroup, String replacement) {
        Matcher m = pattern.matcher(s);
        StringBuffer sb = new StringBuffer();
        while(m.find()) {
            String url = m.group(urlGroup);
            String target = isAllowedUrl(url) ? url : "#";
            // Only the URL group is filled in here, with quoteReplacement keeping $ and \ in the
            // URL literal; other groups such as $1 are left for appendReplacement to fill.
            m.appendReplacement(sb, replacement.replace("$" + urlGroup, Matcher.quoteReplacement(target)));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private static boolean isAllowedUrl(String url) {
        int colon = url.indexOf(':');
        if(colon < 0) { return true; }
        for(int i = 0; i < colon; i ++) {
            char c = url.charAt(i);
            // A / ? or # before the colon means the colon sits in a path, query or fragment rather
            // than a scheme, e.g. /a:b is allowed.
            if(c == '/' || c == '?' || c == '#') { return true; }
        }
        String scheme = url.substring(0, colon).toLowerCase(Locale.ENGLISH);
        return scheme.equals("http") || scheme.equals("https")
            || scheme.equals("ftp") || scheme.equals("mailto");
    }
    
    private String escape_html(String s) {
        // & is replaced first so the & in the &lt; and &gt; entities added next is not escaped
        // again.
        s = s.replaceAll("&", "&amp;");
        s = s.replaceAll("<", "&lt;");
        s = s.replaceAll(">", "&gt;");

        return s;        
    }

    private void appendLine(String s) {
        if(lineBuffer.equals("")) {
            lineBuffer = s;
        } else {
            // The earlier line is written with a trailing <BR> only once a following line arrives,
            // so the last line of a paragraph gets none.
            output += lineBuffer + "<BR>\n";
            lineBuffer = s;
        }
    }

    private void appendBlock(String s) {
        if(!lineBuffer.equals("")) {
            output += lineBuffer;
            lineBuffer = "";
        }
        output += s + "\n";
    }

    public static String replace(String source, String pattern, String replace)
    {
        // Replaces every literal occurrence of pattern, scanning left to right from just after
        // each match; a null source gives "".
        if(source != null) {
            final int len = pattern.length();
            final StringBuffer sb = new StringBuffer();
            int found = -1;
            int start = 0;

            while( ( found = source.indexOf( pattern, start ))!= -1) {
                sb.append( source.substring( start, found));
                sb.append( replace );
                start = found + len;
            }

            sb.append( source.substring( start ));

            return sb.toString();
        }

        return "";
    }
}
