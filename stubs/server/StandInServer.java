// Stand-in for the two services the app calls at the fixed address in its code (http://203.0.113.10):
//   download (ASMX, HTTP POST form -> JSON): port 9600, /Kanas_download/filedownloader.asmx/<method>
//   upload   (ASMX, SOAP 1.1):              port 9601, /kanas_upload/fileuploader.asmx
// The app reaches this server through the HTTP proxy setting (JVM -Dhttp.proxyHost/-Dhttp.proxyPort, or a phone's
// Wi-Fi proxy), so requests arrive in proxy form with an absolute URI; routing uses the URI's path only, and the
// fixed address itself is never contacted. Downloads are answered from beneficiaries.tsv; uploads are checked
// and appended to a records file. JDK only, so it also runs as: java stubs/server/StandInServer.java PORT RECORDS
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

public class StandInServer {
    static final String DOWNLOAD_PATH = "/kanas_download/filedownloader.asmx/"; // compared lower-cased, as IIS does
    static final String UPLOAD_PATH = "/kanas_upload/fileuploader.asmx";
    static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String SERVICE_NS = "http://tempuri.org/";
    /** System property naming the data file; otherwise it is looked for next to this source file, then in stubs/server/. */
    public static final String DATA_PROPERTY = "standin.data";

    /** Download method -> kind of beneficiary (TSV column Kind) and the JSON fields "JsonName:TsvColumn:type" (s/i/d). */
    static final Map<String, String> KINDS = Map.of(
            "retreive_details_gps_new_vacantnewdata", "Vacant",
            "retreive_details_gps_new_surveydata", "Survey",
            "retreive_details_gps_new_physicaldata", "Physical");
    static final Map<String, String[]> FIELDS = Map.of(
            "Vacant", new String[]{"SchemeName:SchemeName:s", "SubSchemeName:SubSchemeName:s", "SeriesName:SeriesName:s",
                    "SpouseName:SpouseName:s", "BenfCode:BenfCode:s", "BenfName:BenfName:s", "VillageName:VillageName:s",
                    "FFlag:FFlag:i", "Mobile:Mobile:s", "PIMEI:PIMEI:s", "EIMEI:EIMEI:s", "ULat:ULat:d", "ULong:ULong:d",
                    "GeoDup:GeoDup:i", "BFlag:BFlag:i"},
            // Survey.java reads the village under the key "VillageCode" and stores it as the village's name
            "Survey", new String[]{"BenfName:BenfName:s", "SpouseName:SpouseName:s", "BenfCode:BenfCode:s",
                    "VillageCode:VillageName:s", "FFlag:FFlag:i", "PIMEI:PIMEI:s", "EIMEI:EIMEI:s", "ULat:ULat:d",
                    "ULong:ULong:d", "BFlag:BFlag:i"},
            "Physical", new String[]{"SchemeName:SchemeName:s", "SubSchemeName:SubSchemeName:s", "SeriesName:SeriesName:s",
                    "SpouseName:SpouseName:s", "BenfCode:BenfCode:s", "BenfName:BenfName:s", "VillageName:VillageName:s",
                    "FFlag:FFlag:i", "LFlag:LFlag:i", "RFlag:RFlag:i", "CFlag:CFlag:i", "TFlag:TFlag:i", "Mobile:Mobile:s",
                    "PIMEI:PIMEI:s", "EIMEI:EIMEI:s", "ULat:ULat:d", "ULong:ULong:d", "BenfMeters:BenfMeters:i",
                    "DataM:DataM:i"});

    /** Upload operation -> number of '~'-separated fields in DataReceived, as the app builds it (0: any non-empty text). */
    static final Map<String, Integer> UPLOAD_FIELDS = Map.of(
            "UploadNewDataNewData_Vacantnew", 0,                  // CallSoap.insert_vacant: format given by its caller
            "UploadNewDataNewData_Vacantnewdata", 34,             // ThirdActivityVacantnew, Ver20 database
            "UploadNewDataNewData_Vacantnewdatajune", 15,         // ThirdActivityVacantnew, Ver21 database
            "UploadNewDataNewData_Surveynewdatajune", 15,         // ThirdActivitySurvey
            "UploadNewDataNewData_Mobile_Aadharnewdatanew", 36,   // ThirdActivity, Ver20 database
            "UploadNewDataNewData_Mobile_Aadharnewdatanewjune", 20); // ThirdActivity, Ver21 database

    private final List<Map<String, String>> rows;
    private final File records;
    private final Object recordsLock = new Object();

    private StandInServer(List<Map<String, String>> rows, File records) {
        this.rows = rows;
        this.records = records;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9650;
        File records = new File(args.length > 1 ? args[1] : "stubs/server/records.txt");
        start(port, records);
    }

    /** Loads the data and serves on 127.0.0.1:port (java.net.BindException if the port is taken). */
    public static HttpServer start(int port, File records) throws IOException {
        File data = dataFile();
        StandInServer standIn = new StandInServer(load(data), records);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        ExecutorService executor = Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", standIn::handle);
        server.start();
        log("listening on 127.0.0.1:" + port + ", " + standIn.rows.size() + " beneficiaries from " + data.getAbsolutePath()
                + ", records to " + records.getAbsolutePath());
        return server;
    }

    static File dataFile() throws IOException {
        List<File> candidates = new ArrayList<>();
        if (System.getProperty(DATA_PROPERTY) != null) {
            candidates.add(new File(System.getProperty(DATA_PROPERTY)));
        }
        try { // java stubs/server/StandInServer.java: the code source is the source file itself
            CodeSource source = StandInServer.class.getProtectionDomain().getCodeSource();
            if (source != null && source.getLocation().getPath().endsWith(".java")) {
                candidates.add(new File(new File(source.getLocation().toURI()).getParentFile(), "beneficiaries.tsv"));
            }
        } catch (Exception ignored) {
            // fall through to the working directory
        }
        candidates.add(new File("stubs/server/beneficiaries.tsv"));
        candidates.add(new File("beneficiaries.tsv"));
        for (File candidate : candidates) {
            if (candidate.isFile()) {
                return candidate;
            }
        }
        throw new IOException("beneficiaries.tsv not found; tried " + candidates + " (set -D" + DATA_PROPERTY + "=FILE)");
    }

    static List<Map<String, String>> load(File data) throws IOException {
        List<String> lines = Files.readAllLines(data.toPath(), StandardCharsets.UTF_8);
        String[] header = lines.get(0).split("\t", -1);
        List<Map<String, String>> rows = new ArrayList<>();
        for (int n = 1; n < lines.size(); n++) {
            if (lines.get(n).isBlank()) {
                continue;
            }
            String[] cells = lines.get(n).split("\t", -1);
            if (cells.length != header.length) {
                throw new IOException(data + " line " + (n + 1) + ": " + cells.length + " cells, header has " + header.length);
            }
            Map<String, String> row = new LinkedHashMap<>();
            for (int c = 0; c < header.length; c++) {
                row.put(header[c].trim(), cells[c].trim());
            }
            String[] fields = FIELDS.get(row.get("Kind"));
            if (fields == null) {
                throw new IOException(data + " line " + (n + 1) + ": unknown Kind " + row.get("Kind"));
            }
            try {
                for (String column : new String[]{"DistrictCode", "TalukCode", "GpCode", "BenfCode"}) {
                    Integer.parseInt(row.get(column));
                }
                for (String field : fields) {
                    String[] spec = field.split(":");
                    String value = row.get(spec[1]);
                    if (value == null) {
                        throw new IOException(data + ": no column " + spec[1]);
                    }
                    if (spec[2].equals("i")) {
                        Integer.parseInt(value);
                    } else if (spec[2].equals("d")) {
                        Double.parseDouble(value);
                    }
                }
            } catch (NumberFormatException | NullPointerException e) {
                throw new IOException(data + " line " + (n + 1) + ": bad number: " + e.getMessage());
            }
            rows.add(row);
        }
        return rows;
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath() == null ? "" : uri.getPath();
        String lower = path.toLowerCase(Locale.ROOT);
        String[] result;
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (lower.startsWith(DOWNLOAD_PATH) && KINDS.containsKey(lower.substring(DOWNLOAD_PATH.length()))) {
                result = download(exchange, KINDS.get(lower.substring(DOWNLOAD_PATH.length())), uri, body);
            } else if (lower.equals(UPLOAD_PATH)) {
                result = upload(exchange, body);
            } else {
                result = send(exchange, 404, "text/plain; charset=utf-8", "Not found: " + path + "\n", "unknown path");
            }
        } catch (Exception e) {
            result = send(exchange, 500, "text/plain; charset=utf-8", "Stand-in server error: " + e + "\n", e.toString());
        } finally {
            exchange.close();
        }
        log(exchange.getRequestMethod() + " " + uri + " -> " + result[0] + " " + result[1]);
    }

    private String[] download(HttpExchange exchange, String kind, URI uri, byte[] body) throws IOException {
        String method = exchange.getRequestMethod();
        if (!method.equals("POST") && !method.equals("GET")) {
            return send(exchange, 405, "text/plain; charset=utf-8", "Use POST\n", "method not allowed");
        }
        Map<String, String> form = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        parseForm(uri.getRawQuery(), form);
        parseForm(new String(body, StandardCharsets.UTF_8), form);
        int[] area = new int[3];
        String[] names = {"DistrictCode", "TalukCode", "GpCode"};
        for (int i = 0; i < 3; i++) {
            try {
                area[i] = Integer.parseInt(form.get(names[i]).trim());
            } catch (NullPointerException | NumberFormatException e) {
                return send(exchange, 400, "text/plain; charset=utf-8",
                        "Missing or non-integer parameter: " + names[i] + "\n", "bad parameter " + names[i]);
            }
        }
        StringBuilder json = new StringBuilder("{\"Data\":[");
        int count = 0;
        for (Map<String, String> row : rows) {
            if (!row.get("Kind").equals(kind) || Integer.parseInt(row.get("DistrictCode")) != area[0]
                    || Integer.parseInt(row.get("TalukCode")) != area[1] || Integer.parseInt(row.get("GpCode")) != area[2]) {
                continue;
            }
            json.append(count++ == 0 ? "{" : ",{");
            String[] fields = FIELDS.get(kind);
            for (int f = 0; f < fields.length; f++) {
                String[] spec = fields[f].split(":");
                String value = row.get(spec[1]);
                json.append(f == 0 ? "" : ",").append(jsonString(spec[0])).append(':')
                        .append(spec[2].equals("s") ? jsonString(value) : value);
            }
            json.append('}');
        }
        json.append("]}");
        return send(exchange, 200, "application/json; charset=utf-8", json.toString(),
                kind + " " + area[0] + "/" + area[1] + "/" + area[2] + ": " + count + " rows");
    }

    private String[] upload(HttpExchange exchange, byte[] body) throws IOException {
        if (!exchange.getRequestMethod().equals("POST")) {
            return send(exchange, 405, "text/plain; charset=utf-8", "Use POST with a SOAP 1.1 envelope\n", "method not allowed");
        }
        Element operation;
        try {
            operation = operationElement(body);
        } catch (Exception e) {
            return fault(exchange, "soap:Client", "Request is not a SOAP 1.1 envelope: " + e.getMessage());
        }
        String action = exchange.getRequestHeaders().getFirst("SOAPAction");
        String name = action == null ? "" : action.trim().replace("\"", "");
        name = name.substring(name.lastIndexOf('/') + 1);
        if (name.isEmpty()) {
            name = localName(operation);
        }
        Integer expected = UPLOAD_FIELDS.get(name);
        if (expected == null) {
            return fault(exchange, "soap:Client", "Server did not recognize the operation: " + name);
        }
        if (!SERVICE_NS.equals(operation.getNamespaceURI())) {
            return fault(exchange, "soap:Client", "Operation element " + localName(operation)
                    + " must be in namespace " + SERVICE_NS);
        }
        Map<String, String> properties = new LinkedHashMap<>();
        List<String> ignored = new ArrayList<>();
        for (Node n = operation.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                if (SERVICE_NS.equals(n.getNamespaceURI())) {
                    properties.put(localName(n), n.getTextContent());
                } else {
                    ignored.add(localName(n));
                }
            }
        }
        String data = properties.get("DataReceived");
        String text;
        boolean ok = false;
        if (data == null || data.isEmpty()) {
            text = "Data upload failed: DataReceived is missing or empty"
                    + (ignored.isEmpty() ? "" : " (elements not in namespace " + SERVICE_NS + " ignored: " + ignored + ")");
        } else {
            int fields = data.split("~", -1).length;
            if (expected > 0 && fields != expected) {
                text = "Data upload failed: DataReceived has " + fields + " '~'-separated fields, " + name + " expects " + expected;
            } else {
                ok = true;
                text = "Data uploaded successfull";
            }
        }
        if (ok) {
            StringBuilder line = new StringBuilder(name).append('\t').append(oneLine(data));
            for (Map.Entry<String, String> p : properties.entrySet()) {
                if (!p.getKey().equals("DataReceived")) {
                    line.append('\t').append(p.getKey()).append('=').append(p.getValue().length());
                }
            }
            synchronized (recordsLock) {
                File parent = records.getAbsoluteFile().getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                try (Writer out = Files.newBufferedWriter(records.toPath(), StandardCharsets.UTF_8,
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND)) {
                    out.write(line.append('\n').toString());
                }
            }
        }
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_ENV + "\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
                + "<soap:Body><" + name + "Response xmlns=\"" + SERVICE_NS + "\"><" + name + "Result>" + xmlText(text)
                + "</" + name + "Result></" + name + "Response></soap:Body></soap:Envelope>";
        return send(exchange, 200, "text/xml; charset=utf-8", xml, name + ": " + text);
    }

    private static Element operationElement(byte[] body) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        builder.setErrorHandler(new DefaultHandler()); // report by exception only, no "[Fatal Error]" on stderr
        Element root = builder.parse(new ByteArrayInputStream(body)).getDocumentElement();
        if (!"Envelope".equals(localName(root)) || !SOAP_ENV.equals(root.getNamespaceURI())) {
            throw new IOException("root is not soap:Envelope in " + SOAP_ENV);
        }
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && "Body".equals(localName(n)) && SOAP_ENV.equals(n.getNamespaceURI())) {
                for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
                    if (c instanceof Element) {
                        return (Element) c;
                    }
                }
                throw new IOException("empty soap:Body");
            }
        }
        throw new IOException("no soap:Body");
    }

    private static String[] fault(HttpExchange exchange, String code, String message) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_ENV + "\"><soap:Body>"
                + "<soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + xmlText(message)
                + "</faultstring><detail /></soap:Fault></soap:Body></soap:Envelope>";
        return send(exchange, 500, "text/xml; charset=utf-8", xml, "SOAP fault: " + message);
    }

    private static String[] send(HttpExchange exchange, int status, String type, String text, String note) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        return new String[]{String.valueOf(status), note};
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8).trim();
            if (!key.isEmpty()) {
                into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    static String jsonString(String s) {
        StringBuilder out = new StringBuilder("\"");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }

    static String xmlText(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Keeps one record per line: backslash, tab, CR and LF are written as \\ \t \r \n. */
    static String oneLine(String s) {
        return s.replace("\\", "\\\\").replace("\t", "\\t").replace("\r", "\\r").replace("\n", "\\n");
    }

    private static String localName(Node node) {
        return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
    }

    private static void log(String line) {
        System.err.println("[StandInServer] " + line);
    }
}
