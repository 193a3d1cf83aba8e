// Stand-in for the tracking server: writes the report files of export_report and
// export_report_group as small PDF 1.4 documents (a title, a few summary lines and text tables in
// a monospaced font), by hand, with a valid cross-reference table.
package standin.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class PdfReport {
    private static final int LINES_PER_PAGE = 60;
    private final List<String> lines = new ArrayList<>(); // "B" + text = bold line, "T" + text = table line

    void heading(String text) {
        lines.add("B" + text);
    }

    void text(String text) {
        lines.add("T" + text);
    }

    /** A table with columns as wide as their widest cell. */
    void table(String[] header, List<String[]> rows) {
        int[] w = new int[header.length];
        for (int i = 0; i < header.length; i++) w[i] = header[i].length();
        for (String[] r : rows) for (int i = 0; i < r.length; i++) w[i] = Math.max(w[i], r[i].length());
        text(row(header, w));
        StringBuilder rule = new StringBuilder();
        for (int x : w) rule.append("-".repeat(x)).append("  ");
        text(rule.toString().trim());
        for (String[] r : rows) text(row(r, w));
        if (rows.isEmpty()) text("(no data for the period)");
        text("");
    }

    private static String row(String[] cells, int[] w) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cells.length; i++) sb.append(String.format("%-" + w[i] + "s  ", cells[i]));
        return sb.toString().trim();
    }

    byte[] build() {
        List<String> pages = new ArrayList<>();
        for (int i = 0; i < Math.max(1, lines.size()); i += LINES_PER_PAGE) {
            StringBuilder c = new StringBuilder("BT\n");
            int y = 800;
            for (String l : lines.subList(i, Math.min(lines.size(), i + LINES_PER_PAGE))) {
                boolean bold = l.charAt(0) == 'B';
                c.append(bold ? "/F2 12 Tf\n" : "/F1 9 Tf\n")
                        .append("1 0 0 1 40 ").append(y).append(" Tm (").append(escape(l.substring(1))).append(") Tj\n");
                y -= bold ? 16 : 12;
            }
            pages.add(c.append("ET\n").toString());
        }
        int n = pages.size();
        List<String> objs = new ArrayList<>();
        objs.add("<< /Type /Catalog /Pages 2 0 R >>");
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < n; i++) kids.append(5 + 2 * i).append(" 0 R ");
        objs.add("<< /Type /Pages /Kids [" + kids.toString().trim() + "] /Count " + n + " >>");
        objs.add("<< /Type /Font /Subtype /Type1 /BaseFont /Courier /Encoding /WinAnsiEncoding >>");
        objs.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica-Bold /Encoding /WinAnsiEncoding >>");
        for (int i = 0; i < n; i++) {
            objs.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R /F2 4 0 R >> >> /Contents "
                    + (6 + 2 * i) + " 0 R >>");
            byte[] content = pages.get(i).getBytes(StandardCharsets.ISO_8859_1);
            objs.add("<< /Length " + content.length + " >>\nstream\n" + pages.get(i) + "endstream");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, "%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n");
        long[] offsets = new long[objs.size()];
        for (int i = 0; i < objs.size(); i++) {
            offsets[i] = out.size();
            write(out, (i + 1) + " 0 obj\n" + objs.get(i) + "\nendobj\n");
        }
        int xref = out.size();
        StringBuilder x = new StringBuilder("xref\n0 " + (objs.size() + 1) + "\n0000000000 65535 f \n");
        for (long o : offsets) x.append(String.format("%010d 00000 n \n", o));
        x.append("trailer\n<< /Size ").append(objs.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        write(out, x.toString());
        return out.toByteArray();
    }

    /** Escapes a text for a PDF string; characters outside Latin-1 become '?'. */
    private static String escape(String s) {
        StringBuilder sb = new StringBuilder();
        for (char ch : s.toCharArray()) {
            if (ch == '(' || ch == ')' || ch == '\\') sb.append('\\');
            sb.append(ch < 32 || ch > 255 ? '?' : ch);
        }
        return sb.toString();
    }

    private static void write(ByteArrayOutputStream out, String s) {
        out.writeBytes(s.getBytes(StandardCharsets.ISO_8859_1));
    }
}
