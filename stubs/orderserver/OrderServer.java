// Stand-in for WeChat Pay's order server (unifiedorder), which no machine here reaches: a billing
// service, not rebuilt. It reads each posted order XML and answers unpaid: return_code FAIL with a
// return_msg, never a prepay_id, so nothing is ever bought through it.
// Run: java stubs/orderserver/OrderServer.java PORT   (tests start it in-process)
package orderserver;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;

public class OrderServer {
    private final HttpServer server;
    public volatile Map<String, String> lastOrder;

    public OrderServer(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String answer;
            try {
                byte[] body = exchange.getRequestBody().readAllBytes();
                Map<String, String> order = new HashMap<>();
                // Every child element is accepted as sent, with no check of the sign field or of
                // required parameters, unlike WeChat Pay's unifiedorder, which verifies the
                // signature and rejects missing fields.
                Node node = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new ByteArrayInputStream(body)).getDocumentElement().getFirstChild();
                for (; node != null; node = node.getNextSibling())
                    if (node.getNodeType() == Node.ELEMENT_NODE)
                        order.put(node.getNodeName(), node.getTextContent());
                lastOrder = order;
                answer = "订单" + order.get("out_trade_no") + "未支付";
            } catch (Exception e) {
                answer = "订单格式错误";
            }
            byte[] out = ("<xml><return_code>FAIL</return_code><return_msg>" + answer
                    + "</return_msg></xml>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        OrderServer s = new OrderServer(Integer.parseInt(args[0]));
        System.out.println("order server stand-in on http://127.0.0.1:" + s.port() + "/pay/unifiedorder");
    }
}
