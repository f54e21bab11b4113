// Part of the backend stand-in (stub.server): the channel contract PDF the platform lets a merchant
// download before signing (downloadContractEasy, lklpayDownloadContract). A one-page PDF 1.4 file
// naming the channel merchant, its merchant and channel.
package stub.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class Contract {
    private Contract() {
    }

    static byte[] pdf(String chlMerchantNo, String merchantNo, String channelCode) {
        String text = "BT /F1 14 Tf 72 760 Td (Channel merchant contract) Tj 0 -24 Td (Channel merchant: "
                + chlMerchantNo + ") Tj 0 -20 Td (Merchant: " + merchantNo + ") Tj 0 -20 Td (Channel: "
                + channelCode + ") Tj ET";
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
            "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
