/*
 * Serves every request through one synchronized handler, so reads and writes of the in-memory JSON
 * tree never overlap. Writes change that tree in place and are never saved back to the data file.
 * Sessions, uploaded files and avatars live only in maps that are lost when the server stops. A
 * session exists only after a successful Authenticate and is keyed by the PHPSESSID cookie it
 * sets; operations past the first switch in answer need it. Claim, occupant, payment and media
 * names take their numbers from one nextId counter kept in the data.
 */
package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * A small working replacement of the landlord's web service, for running and testing the app.
 * It serves the paths the app calls under /ws/soap/ (JSON answers, errors as HTTP 200 with
 * {"error":{"message":...}}, collections as objects keyed param_0, param_1...), the login
 * (POST /ws/soap/Authenticate), public images under /media/ and the two /site/accueil/ pages.
 * Its state is loaded from a plain data file (stubs/data.json) and kept in memory: every answer
 * is computed from that state and the request, and writes show in later reads.
 * The card payment gateway is a stand-in: /paiement is a plain page that takes no payment and
 * leaves the payment unpaid.
 */
public class WebService {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final String SEPARATOR = "@4R30n_";
    private static final String LABEL = "libelle";
    private static final String ALREADY = "There's already a request";
    private static final Charset PDF_CHARSET = Charset.forName("windows-1252");

    private final HttpServer server;
    private final ObjectNode data;
    private final Map<String, ObjectNode> sessions = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, byte[]> media = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** A refused request: answered as {"error":{"message":...}}. */
    private static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    /** An uploaded multipart part that is not a text field. */
    private static class Part {
        String filename;
        byte[] bytes;
    }

    /** What the request carries: path pairs, query + form + text parts, file parts. */
    private static class Req {
        String op, base, sid;
        Map<String, String> path = new HashMap<>();
        Map<String, String> params = new LinkedHashMap<>();
        List<Part> parts = new ArrayList<>();

        String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }
    }

    public WebService(int port, Path dataFile) throws IOException {
        data = (ObjectNode) JSON.readTree(dataFile.toFile());
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path file = Paths.get(args.length > 1 ? args[1] : "stubs/data.json");
        WebService service = new WebService(port, file);
        service.start();
        System.out.println("Service web de remplacement : http://localhost:" + service.getPort() + "/");
    }

    // --- HTTP

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            while (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "localhost:" + getPort());
            if (path.startsWith("/ws/soap/")) {
                Req r = request(ex, path.substring(9), base);
                JsonNode answer;
                try {
                    answer = answer(ex, r);
                } catch (RuntimeException e) {
                    if (!(e instanceof Refused)) e.printStackTrace();
                    answer = o("error", o("message", e instanceof Refused ? e.getMessage() : "Erreur interne : " + e));
                }
                ex.getResponseHeaders().set("Cache-Control", "no-store");
                send(ex, 200, "application/json; charset=utf-8", JSON.writeValueAsBytes(answer));
            } else if (path.startsWith("/media/")) {
                String name = decode(path.substring(7), false);
                byte[] img = media.get(name);
                send(ex, 200, "image/jpeg", img != null ? img : image(name));
            } else if (path.equals("/paiement")) {
                send(ex, 200, "text/html; charset=utf-8", paymentPage(request(ex, "paiement", base)));
            } else if (path.equals("/site/accueil/retrouvermotdepasse") || path.equals("/site/accueil/retrouveridentifiant")) {
                boolean password = path.endsWith("motdepasse");
                send(ex, 200, "text/html; charset=utf-8", html(password ? "Mot de passe oublié" : "Identifiant oublié",
                        (password ? "Votre mot de passe ne peut pas être retrouvé en ligne ici. "
                                : "Votre identifiant est l'adresse e-mail donnée lors de votre inscription. ")
                                + "Pour toute aide, contactez votre agence au " + data.path("company").path("phone").asText() + "."));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "Introuvable".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
    }

    private static byte[] html(String title, String text) {
        return ("<!DOCTYPE html><html lang=\"fr\"><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    /** Parses path pairs (op/key/value/key/value...), the query, and a form or multipart body. */
    private static Req request(HttpExchange ex, String rest, String base) throws IOException {
        Req r = new Req();
        r.base = base;
        String[] seg = rest.split("/");
        r.op = decode(seg[0], false);
        for (int i = 1; i + 1 < seg.length; i += 2) r.path.put(decode(seg[i], false), decode(seg[i + 1], false));
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) form(r.params, query, false);
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        Matcher m = Pattern.compile("PHPSESSID=([^;\\s]+)").matcher(cookie == null ? "" : cookie);
        r.sid = m.find() ? m.group(1) : null;

        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String body = new String(buf.toByteArray(), StandardCharsets.ISO_8859_1);
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/") && bm.find()) {
            for (String chunk : body.split(Pattern.quote("--" + bm.group(1)))) {
                int h = chunk.indexOf("\r\n\r\n");
                if (chunk.startsWith("--") || h < 0) continue;
                String head = chunk.substring(0, h), content = chunk.substring(h + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                String name = attribute(head, "name"), filename = attribute(head, "filename");
                Matcher ct = Pattern.compile("(?i)content-type:\\s*([^\\r\\n;]+)").matcher(head);
                String partType = ct.find() ? ct.group(1).trim().toLowerCase(Locale.ROOT) : "text/plain";
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (filename == null && partType.startsWith("text/")) {
                    r.params.put(name == null ? "" : name, new String(bytes, StandardCharsets.UTF_8));
                } else {
                    Part p = new Part();
                    p.filename = filename != null ? filename : String.valueOf(name);
                    p.bytes = bytes;
                    r.parts.add(p);
                }
            }
        } else if (!body.isEmpty()) {
            form(r.params, new String(buf.toByteArray(), StandardCharsets.UTF_8), true);
        }
        return r;
    }

    private static String attribute(String head, String key) {
        Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static void form(Map<String, String> into, String text, boolean plusIsSpace) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq), plusIsSpace), eq < 0 ? "" : decode(pair.substring(eq + 1), plusIsSpace));
        }
    }

    /** Tolerant decoding: the app encodes little of what it puts in a path or query, so a '+' there stays a '+'. */
    private static String decode(String s, boolean plusIsSpace) {
        try {
            return URLDecoder.decode(plusIsSpace ? s : s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    // --- dispatch

    private ObjectNode answer(HttpExchange ex, Req r) {
        switch (r.op) {
            case "Authenticate":
                return login(ex, r);
            case "GetNews":
                ArrayNode news = JSON.createArrayNode();
                for (JsonNode n : data.get("news")) news.add(n.has("photo") ? ((ObjectNode) n.deepCopy()).put("photo", r.base + n.get("photo").asText()) : n);
                return o("getNews", o("news", out(news)));
            case "listAll":
                String list = String.valueOf(r.path.get("object"));
                if (!list.matches("civility|kinship_ties|socioprofessional_category|type_employment_contract")) throw new Refused("Liste inconnue : " + list);
                return o(list, out(data.get(list)));
            case "getCGU":
                ArrayNode lines = (ArrayNode) data.get("cgu");
                String[] text = new String[lines.size()];
                for (int i = 0; i < text.length; i++) text[i] = lines.get(i).asText();
                return o("getCGU", o("CGU", o("file", base64(pdf("Conditions générales d'utilisation", text)))));
            case "RegisterTenant":
                return register(r);
            case "RegisterValidationTenant":
                return validate(r);
            default:
        }
        ObjectNode account = r.sid == null ? null : sessions.get(r.sid);
        if (account == null) throw new Refused("Session expirée : veuillez vous reconnecter.");
        ObjectNode t = tenant(account.get("tenant").asText());
        ObjectNode profile = (ObjectNode) t.get("profile");
        switch (r.op) {
            case "get":
                return object(r, t);
            case "getCurrentPayment": {
                ObjectNode c = contract(t, r.path.get("idContract"));
                double solde = Double.parseDouble(c.get("contract").get("solde").asText());
                ArrayNode pending = (ArrayNode) c.get("payments");
                return o("getCurrentPayment", o("AMOUNT", String.format(Locale.ROOT, "%.2f", Math.min(solde, 0)),
                        "CURRENT_PAYMENTS", pending.size() == 0 ? null : out(pending)));
            }
            case "getContacts":
                return o("getContacts", out(contract(t, r.path.get("idContract")).get("contacts")));
            case "getPaymentUrl":
                return paymentUrl(r, t);
            case "getSubscriptionService": {
                String id = r.path.get("idLocataire");
                for (JsonNode c : t.get("contracts")) {
                    for (JsonNode occupant : c.get("lease").get("OCCUPANTS_SIGNATAIRES")) {
                        if (occupant.get("IDLOCATAIRE").asText().equals(id)) {
                            return o("getSubscriptionService", o("contractsList", out(subscription(c, r.path.get("serviceType")))));
                        }
                    }
                }
                throw new Refused("Locataire introuvable.");
            }
            case "updateSubscriptionService": {
                subscription(contract(t, r.path.get("idContrat")), r.path.get("serviceType")).put("active", "1".equals(r.path.get("status")) ? "1" : "0");
                return o("updateSubscriptionService", o("status", "success"));
            }
            case "ExistTempClaim": {
                String event = r.get("events"), id = r.get("idContract");
                contract(t, id);
                return o("existTempClaim", o("existances", o(event, pending(t, event, id) ? "1" : "0")));
            }
            case "UpdateContactInformation": {
                if (pending(t, "updateContact", "")) return o("updateContactInformation", o("status", "error"));
                for (String key : new String[]{"phone", "mobilePhone", "workPhone"}) {
                    if (r.params.containsKey(key)) profile.put(key, r.get(key));
                }
                tempClaim(r, t, "", "updateContact", "We have received an update your contact information request");
                return o("updateContactInformation", o("status", "success"));
            }
            case "UpdateSubscription": {
                String email = r.get("email"), sms = r.get("sms");
                if (!email.matches("[01]") || !sms.matches("[01]")) return o("updateSubscription", o("status", "error"));
                profile.put("emailReception", email).put("smsReception", sms);
                return o("updateSubscription", o("status", "success"));
            }
            case "UpdatePictureProfile": {
                String picture = r.get("picture").replaceFirst("^data:[^,]*,", "");
                byte[] img;
                try {
                    img = Base64.getMimeDecoder().decode(picture);
                } catch (IllegalArgumentException e) {
                    img = new byte[0];
                }
                if (img.length == 0) return o("updatePictureProfile", o("status", "error"));
                String name = "avatar_" + t.get("id").asText() + "_" + nextId() + "." + safe(r.get("extension").isEmpty() ? "jpeg" : r.get("extension"));
                media.put(name, img);
                profile.put("avatarUrl", "/media/" + name);
                return o("updatePictureProfile", o("status", "success"));
            }
            case "UpdateInsurance":
                return updateInsurance(r, t);
            case "UpdateBillingAddress":
                return updateBillingAddress(r, t);
            case "UpdateProfessionalSituation": {
                if (pending(t, "updateProfessionalSituation", "")) throw new Refused(ALREADY);
                profile.set("employer", o("employer", r.get("employer"), "typeContrat", r.get("idTypeEmploymentContract"),
                        "nature", r.get("job"), "adress", o("address1", r.get("address"), "zipCode", r.get("zipcode"), "city", r.get("city"))));
                profile.put("_idSocioProCat", r.get("idSocioProCat"));
                tempClaim(r, t, "", "updateProfessionalSituation", "Asking for professional situation update");
                return o("updateProfessionalSituation", o("status", "success"));
            }
            case "ManageOccupant":
                return manageOccupant(r, t);
            case "AddClaim":
                return addClaim(r, t);
            case "AddFollow": {
                ObjectNode claim = claim(t, r.get("idDemand"));
                if (r.get("comments").isEmpty()) throw new Refused("Veuillez saisir un commentaire.");
                follow(claim, r.get("comments"), store(claim, r.parts));
                return o("addFollow", o("status", "success"));
            }
            case "QuitusClaim": {
                ObjectNode claim = claim(t, r.get("idDemand"));
                boolean done = "true".equalsIgnoreCase(r.get("rdvDone")), solved = "true".equalsIgnoreCase(r.get("problemSolved"));
                follow(claim, "Quitus du locataire : intervention réalisée : " + (done ? "oui" : "non")
                        + ", problème résolu : " + (solved ? "oui" : "non") + ".", JSON.createArrayNode());
                claim.put("STATUS", solved ? "3" : "2");
                return o("quitusClaim", o("status", "success"));
            }
            case "DownloadReceipts":
                return receipts(r, t);
            case "getFileData":
                return o("getFileData", o("data", base64(fileData(t, r.get("nameFile")))));
            default:
                throw new Refused("Service inconnu : " + r.op);
        }
    }

    // --- login and registration

    private ObjectNode login(HttpExchange ex, Req r) {
        for (JsonNode a : data.get("accounts")) {
            if (a.get("login").asText().equalsIgnoreCase(r.get("login")) && a.get("password").asText().equals(r.params.get("password"))) {
                if (!"active".equals(a.get("status").asText())) throw new Refused("Compte non activé : saisissez le code d'activation reçu.");
                String sid = token(13), serverId = data.path("company").path("serverId").asText("ws1");
                sessions.put(sid, (ObjectNode) a);
                ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + sid + "; path=/");
                ex.getResponseHeaders().add("Set-Cookie", "SERVERID=" + serverId + "; path=/");
                return o("authenticate", o("identityId", a.get("tenant").asText(), "phpSessId", sid, "serverId", serverId));
            }
        }
        throw new Refused("Identifiant ou mot de passe incorrect.");
    }

    private ObjectNode register(Req r) {
        String[] values;
        try {
            values = new String(Base64.getMimeDecoder().decode(r.get("parameters")), StandardCharsets.UTF_8).split(Pattern.quote(SEPARATOR), -1);
        } catch (IllegalArgumentException e) {
            values = new String[0];
        }
        if (values.length != 4 || (r.params.containsKey("rand") && !r.get("rand").equals(values[0]))) throw new Refused("Paramètres d'inscription invalides.");
        String lastName = values[1].trim(), email = values[2].trim(), password = values[3];
        ObjectNode t = null;
        for (JsonNode candidate : data.get("tenants")) {
            for (JsonNode c : candidate.get("contracts")) {
                if (c.get("contract").get("id").asText().equals(r.get("numContract"))) t = (ObjectNode) candidate;
            }
        }
        if (t == null) throw new Refused("Numéro de contrat inconnu.");
        if (!t.get("profile").get("lastName").asText().equalsIgnoreCase(lastName)) throw new Refused("Le nom ne correspond pas au titulaire du contrat.");
        if (email.isEmpty() || password.isEmpty()) throw new Refused("Adresse e-mail et mot de passe obligatoires.");
        Iterator<JsonNode> accounts = data.withArray("accounts").elements();
        while (accounts.hasNext()) {
            JsonNode a = accounts.next();
            boolean same = a.get("tenant").asText().equals(t.get("id").asText());
            if (same && "active".equals(a.get("status").asText())) throw new Refused("Un compte existe déjà pour ce contrat.");
            if (!same && a.get("login").asText().equalsIgnoreCase(email)) throw new Refused("Cette adresse e-mail est déjà utilisée.");
            if (same) accounts.remove();
        }
        String token = token(16), code = String.format("%06d", random.nextInt(1000000));
        data.withArray("accounts").add(o("login", email, "password", password, "status", "pending", "tenant", t.get("id").asText(),
                "token", token, "securityCode", code));
        ((ObjectNode) t.get("profile")).put("email", email).put("emailReception", "1".equals(r.get("optinEmail")) ? "1" : "0")
                .put("smsReception", "1".equals(r.get("optinSms")) ? "1" : "0");
        for (String service : r.get("subscriptions").split(";")) {
            for (JsonNode c : t.get("contracts")) {
                if (c.get("subscriptions").has(service)) ((ObjectNode) c.get("subscriptions").get(service)).put("active", "1");
            }
        }
        return o("registerTenant", o("token", token, "securityCode", code));
    }

    private ObjectNode validate(Req r) {
        for (JsonNode a : data.get("accounts")) {
            if ("pending".equals(a.get("status").asText()) && a.get("token").asText().equals(r.get("token"))
                    && a.get("securityCode").asText().equalsIgnoreCase(r.get("code"))) {
                ((ObjectNode) a).put("status", "active");
                return o("registerValidationTenant", o("status", "success"));
            }
        }
        throw new Refused("Code d'activation invalide.");
    }

    // --- reads

    private ObjectNode object(Req r, ObjectNode t) {
        String what = String.valueOf(r.path.get("object"));
        ArrayNode list = JSON.createArrayNode();
        switch (what) {
            case "tenantElementsContracts":
                ObjectNode tenant = (ObjectNode) out(t.get("profile"));
                for (JsonNode c : t.get("contracts")) list.add(c.get("contract"));
                tenant.set("contracts", out(list));
                return o(what, tenant);
            case "tenantContractsLeases":
                for (JsonNode c : t.get("contracts")) list.add(c.get("lease"));
                return o(what, o("contracts", out(list)));
            case "tenantClaims":
            case "tenantClaimsHistoric":
                for (JsonNode c : t.get("claims")) {
                    if (c.get("STATUS").asText().matches("[12]") == what.equals("tenantClaims")) list.add(c);
                }
                return o(what, o("claims", out(list)));
            case "tenantClaimsCategories":
                return o(what, o("categories", out(data.get("claimCategories"))));
            case "tenantDocuments":
                for (JsonNode c : t.get("contracts")) list.add(o("quitances", c.get("receipts")));
                return o(what, out(list));
            default:
                throw new Refused("Objet inconnu : " + what);
        }
    }

    private ObjectNode receipts(Req r, ObjectNode t) {
        List<String> lines = new ArrayList<>();
        String name = t.get("profile").get("civility").asText() + " " + t.get("profile").get("firstName").asText() + " " + t.get("profile").get("lastName").asText();
        for (JsonNode c : t.get("contracts")) {
            for (JsonNode q : c.get("receipts")) {
                String id = q.get("id").asText();
                if (!Arrays.asList(r.get("idQuittance").split("[;,\\s]+")).contains(id)) continue;
                if (!lines.isEmpty()) lines.add("");
                lines.add("Quittance n° " + id + " - contrat " + c.get("contract").get("id").asText());
                lines.add("Locataire : " + name);
                lines.add("Période : " + q.get("_periode").asText());
                lines.add("Montant acquitté (loyer et charges) : " + q.get("_montant").asText() + " €");
            }
        }
        if (lines.isEmpty()) throw new Refused("Quittance introuvable.");
        lines.add("");
        lines.add("Pour acquit, " + data.path("company").path("name").asText());
        return o("downloadReceipts", o("pdfContent", base64(pdf("Quittance de loyer", lines.toArray(new String[0])))));
    }

    private byte[] fileData(ObjectNode t, String name) {
        for (JsonNode claim : t.get("claims")) {
            List<JsonNode> groups = new ArrayList<>();
            groups.add(claim.get("ATTACHMENTS"));
            for (JsonNode f : claim.get("FOLLOWS")) groups.add(f.get("ATTACHMENTS"));
            for (JsonNode group : groups) {
                for (JsonNode a : group) {
                    if (a.get("NOM").asText().equals(name)) return files.containsKey(name) ? files.get(name) : image(name);
                }
            }
        }
        ObjectNode p = (ObjectNode) t.get("profile");
        for (JsonNode c : t.get("contracts")) {
            Iterator<Map.Entry<String, JsonNode>> services = c.get("subscriptions").fields();
            while (services.hasNext()) {
                Map.Entry<String, JsonNode> s = services.next();
                for (JsonNode f : s.getValue().get("files")) {
                    if (!f.get("nom").asText().equals(name)) continue;
                    return pdf(f.get(LABEL).asText(), "Contrat " + c.get("contract").get("id").asText() + " - " + c.get("contract").get(LABEL).asText(),
                            "Locataire : " + p.get("civility").asText() + " " + p.get("firstName").asText() + " " + p.get("lastName").asText(),
                            "Date : " + f.get("date").asText(),
                            ("DRN".equals(s.getKey()) ? "Montant à payer : " : "Solde de la régularisation : ") + f.get("_montant").asText() + " €",
                            "", data.path("company").path("name").asText());
                }
            }
        }
        throw new Refused("Fichier introuvable : " + name);
    }

    // --- payment (stand-in gateway)

    private ObjectNode paymentUrl(Req r, ObjectNode t) {
        ObjectNode c = contract(t, r.path.get("idContract"));
        BigDecimal amount;
        try {
            amount = new BigDecimal(String.valueOf(r.path.get("amount")).replace(",", ".").trim());
        } catch (NumberFormatException e) {
            throw new Refused("Montant invalide.");
        }
        if (amount.signum() <= 0) throw new Refused("Montant invalide.");
        String cents = amount.movePointRight(2).setScale(0, RoundingMode.HALF_UP).toPlainString(), reference = "P" + nextId();
        return o("getPaymentUrl", o("param_0", o("bankUrl", r.base + "/paiement", "params", o("reference", reference,
                "montant", cents, "devise", "978", "contrat", c.get("contract").get("id").asText(), "locataire", t.get("id").asText(),
                "retour", r.base + "/"))));
    }

    /** The stand-in for the card payment gateway: it takes no payment, so the payment stays unpaid. */
    private static byte[] paymentPage(Req r) {
        String cents = r.get("montant").matches("\\d+") ? r.get("montant") : "0";
        return html("Paiement (page de démonstration)", "Cette page remplace la passerelle de paiement par carte et n'encaisse rien : le paiement "
                + r.get("reference") + " de " + new BigDecimal(cents).movePointLeft(2).toPlainString().replace('.', ',')
                + " € pour le contrat " + r.get("contrat") + " n'est pas effectué.");
    }

    // --- writes

    private ObjectNode addClaim(Req r, ObjectNode t) {
        ObjectNode c = contract(t, r.get("idContract"));
        JsonNode category = match(data.get("claimCategories"), r.get("idCategory"));
        JsonNode type = category == null ? null : match(category.get("types"), r.get("idType"));
        JsonNode kind = type == null ? null : match(type.get("kinds"), r.get("idKind"));
        JsonNode reason = kind == null ? null : match(kind.get("reasons"), r.get("idReason"));
        String comment = r.get("comments"), availability = r.get("availability");
        if (comment.isEmpty()) throw new Refused("Veuillez décrire votre demande.");
        if (!r.get("availabilityComment").isEmpty()) comment += "\nDisponibilités : " + r.get("availabilityComment");
        ObjectNode claim = newClaim(t, c);
        claim.put("CATEGORY", label(category)).put("MOTIF", label(reason)).put("COMMENT", comment)
                .put("nature", label(type) + (kind == null ? "" : " / " + label(kind))).put("AVAILABILITY", availability.isEmpty() ? null : availability);
        claim.set("ATTACHMENTS", store(claim, r.parts));
        return o("addClaim", o("status", "success", "message", "Votre réclamation n° " + claim.get("NUMERO_PH").asText() + " a bien été enregistrée."));
    }

    private ObjectNode updateInsurance(Req r, ObjectNode t) {
        String id = r.get("idContract");
        ObjectNode lease = (ObjectNode) contract(t, id).get("lease");
        if (pending(t, "updateInsurance", id)) throw new Refused(ALREADY);
        if (r.parts.isEmpty()) throw new Refused("Veuillez joindre votre attestation d'assurance.");
        ObjectNode insurance = lease.hasNonNull("INSURANCE") ? (ObjectNode) lease.get("INSURANCE") : lease.putObject("INSURANCE").put("IDCONTRAT", id);
        if (r.params.containsKey("insuranceName")) insurance.put("NOM", r.get("insuranceName"));
        if (r.params.containsKey("policy")) insurance.put("POLICE", r.get("policy"));
        if (r.params.containsKey("startDate")) insurance.put("DATEDEBUT", r.get("startDate"));
        if (r.params.containsKey("endDate")) insurance.put("DATEFIN", r.get("endDate"));
        tempClaim(r, t, id, "updateInsurance", "A claim for updating the insurance or insurer, using web services");
        return o("updateInsurance", o("status", "success"));
    }

    private ObjectNode updateBillingAddress(Req r, ObjectNode t) {
        String id = r.get("idContract");
        ObjectNode lease = (ObjectNode) contract(t, id).get("lease");
        if (pending(t, "updateBillingAddress", id)) throw new Refused(ALREADY);
        if (r.get("address").isEmpty() || r.get("city").isEmpty()) throw new Refused("Adresse incomplète.");
        lease.set("BILLING_ADDRESS", o("address1", r.get("address"), "zipCode", r.get("zipcode"), "city", r.get("city")));
        tempClaim(r, t, id, "updateBillingAddress", "We have received an update your billing address request");
        return o("updateBillingAddress", o("status", "success"));
    }

    private ObjectNode manageOccupant(Req r, ObjectNode t) {
        String id = r.get("idContract");
        ObjectNode lease = (ObjectNode) contract(t, id).get("lease");
        boolean update = r.params.containsKey("idOccupant");
        String event = update ? "updateOccupant" : "addOccupant";
        if (pending(t, event, id)) throw new Refused(ALREADY);
        if (r.get("lastName").isEmpty() || r.get("firstName").isEmpty()) throw new Refused("Nom et prénom obligatoires.");
        ObjectNode occupant = null;
        if (update) {
            for (String group : new String[]{"OCCUPANTS_SIGNATAIRES", "OCCUPANTS_NONSIGNATAIRES"}) {
                for (JsonNode one : lease.withArray(group)) {
                    if (one.get("IDLOCATAIRE").asText().equals(r.get("idOccupant"))) occupant = (ObjectNode) one;
                }
            }
            if (occupant == null) throw new Refused("Occupant introuvable.");
        } else {
            occupant = lease.withArray("OCCUPANTS_NONSIGNATAIRES").addObject().put("IDLOCATAIRE", String.valueOf(nextId()))
                    .put("NOM", "").put("PRENOM", "").put("AVATAR", "").put("ABREVIATION", "")
                    .put("DATEDENAISSANCE", r.get("birthday")).put("STATUT", "").put("LIBELLEPARENTE", "");
        }
        JsonNode civility = match(data.get("civility"), r.get("idCivility")), tie = match(data.get("kinship_ties"), r.get("idParentLink"));
        occupant.put("NOM", r.get("lastName")).put("PRENOM", r.get("firstName"));
        if (r.params.containsKey("birthday")) occupant.put("DATEDENAISSANCE", r.get("birthday"));
        if (civility != null) occupant.put("ABREVIATION", label(civility));
        if (tie != null) occupant.put("LIBELLEPARENTE", label(tie));
        List<Part> documents = new ArrayList<>();
        for (Part p : r.parts) {
            if (p.filename.toLowerCase(Locale.ROOT).matches(".*\\.(jpe?g|png)")) {
                String name = "occupant_" + occupant.get("IDLOCATAIRE").asText() + "_" + nextId() + ".jpeg";
                media.put(name, p.bytes);
                occupant.put("AVATAR", "/media/" + name);
            } else {
                documents.add(p);
            }
        }
        Req documentsOnly = new Req();
        documentsOnly.parts = documents;
        tempClaim(documentsOnly, t, id, event, (update ? "An update occupant request: " : "An add occupant request: ")
                + r.get("firstName") + " " + r.get("lastName"));
        return o("manageOccupant", o("status", "success"));
    }

    // --- claims

    private ObjectNode newClaim(ObjectNode t, JsonNode c) {
        String id = String.valueOf(nextId());
        JsonNode caretaker = c.get("contacts").path("CARETAKER");
        ObjectNode claim = o("ID_DEMANDE", id, "ID_CURRENT_USER", t.get("id").asText(), "CATEGORY", "", "MOTIF", "", "nature", "",
                "COMMENT", "", "TEMP_DEMAND", "0", "AVAILABILITY", null, "SOC_LIBELLE", data.path("company").path("name").asText(),
                "UG_LIBELLE", c.get("contract").get(LABEL).asText(),
                "UG_ADDRESS", c.get("lease").get("BAUX").withArray("LCAT_L_DATA").path(0).path("addressBail").asText(""),
                "CC_NAME", caretaker.path("name").asText(""), "CC_PHONE", caretaker.path("officePhone").asText(""),
                "DATE", now(), "NUMERO_PH", id, "STATUS", "1", "_contract", c.get("contract").get("id").asText());
        claim.putArray("ATTACHMENTS");
        claim.putArray("FOLLOWS");
        ((ArrayNode) t.get("claims")).insert(0, claim);
        return claim;
    }

    /** A change request waiting for the landlord: shown in tenantClaims and reported by ExistTempClaim. */
    private void tempClaim(Req r, ObjectNode t, String contractId, String event, String comment) {
        ObjectNode claim = newClaim(t, contractId.isEmpty() ? t.get("contracts").get(0) : contract(t, contractId));
        claim.put("TEMP_DEMAND", "1").put("COMMENT", comment).put("NUMERO_PH", (String) null)
                .put("_event", event).put("_contract", contractId);
        claim.set("ATTACHMENTS", store(claim, r.parts));
    }

    private static boolean pending(ObjectNode t, String event, String contractId) {
        for (JsonNode c : t.get("claims")) {
            String on = c.path("_contract").asText();
            if (event.equals(c.path("_event").asText()) && c.get("STATUS").asText().matches("[12]")
                    && (on.isEmpty() || contractId.isEmpty() || on.equals(contractId))) return true;
        }
        return false;
    }

    private static ObjectNode claim(ObjectNode t, String id) {
        for (JsonNode c : t.get("claims")) {
            if (c.get("ID_DEMANDE").asText().equals(id)) return (ObjectNode) c;
        }
        throw new Refused("Réclamation introuvable.");
    }

    /** Newest follow first: the app reads the attachments of the first follow only. */
    private static void follow(ObjectNode claim, String comment, ArrayNode attachments) {
        ((ArrayNode) claim.get("FOLLOWS")).insert(0, o("claimId", claim.get("ID_DEMANDE").asText(), "comment", comment,
                "date", now(), "ATTACHMENTS", attachments));
    }

    /** Keeps uploaded parts as "<claim id>-<name>" (the app shows what follows the '-'). */
    private ArrayNode store(ObjectNode claim, List<Part> parts) {
        ArrayNode names = JSON.createArrayNode();
        for (Part p : parts) {
            String name = claim.get("ID_DEMANDE").asText() + "-" + safe(p.filename);
            files.put(name, p.bytes);
            names.add(o("NOM", name));
        }
        return names;
    }

    // --- state helpers

    private ObjectNode tenant(String id) {
        for (JsonNode t : data.get("tenants")) {
            if (t.get("id").asText().equals(id)) return (ObjectNode) t;
        }
        throw new Refused("Locataire introuvable.");
    }

    private static ObjectNode contract(ObjectNode t, String id) {
        for (JsonNode c : t.get("contracts")) {
            if (c.get("contract").get("id").asText().equals(id)) return (ObjectNode) c;
        }
        throw new Refused("Contrat introuvable : " + id);
    }

    private static ObjectNode subscription(JsonNode c, String service) {
        JsonNode s = c.get("subscriptions").get(String.valueOf(service));
        if (s == null) throw new Refused("Service inconnu : " + service);
        return (ObjectNode) s;
    }

    /** The entry of a reference list whose id (any key starting with "id") or label equals the value. */
    private static JsonNode match(JsonNode list, String value) {
        if (list == null || value == null || value.isEmpty()) return null;
        for (JsonNode e : list) {
            Iterator<Map.Entry<String, JsonNode>> it = e.fields();
            while (it.hasNext()) {
                Map.Entry<String, JsonNode> f = it.next();
                boolean key = f.getKey().toLowerCase(Locale.ROOT).startsWith("id") || f.getKey().equals(LABEL);
                if (key && f.getValue().isValueNode() && f.getValue().asText().equalsIgnoreCase(value.trim())) return e;
            }
        }
        return null;
    }

    private static String label(JsonNode entry) {
        return entry == null ? "" : entry.path(LABEL).asText("");
    }

    private long nextId() {
        long id = data.path("nextId").asLong(9000);
        data.put("nextId", id + 1);
        return id;
    }

    private String token(int bytes) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < bytes; i++) s.append(String.format("%02x", random.nextInt(256)));
        return s.toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRANCE).format(new Date());
    }

    private static String safe(String name) {
        String s = name.replaceAll("[^A-Za-z0-9._]", "_");
        return s.isEmpty() ? "fichier" : s;
    }

    private static String base64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    /** Builds an object from key/value pairs (a JsonNode value is nested, anything else is text). */
    private static ObjectNode o(Object... pairs) {
        ObjectNode n = JSON.createObjectNode();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            if (v instanceof JsonNode) n.set((String) pairs[i], (JsonNode) v);
            else n.put((String) pairs[i], v == null ? null : v.toString());
        }
        return n;
    }

    /**
     * The app's view of stored data: lists become objects keyed param_0, param_1... ({} when
     * empty, but null for empty ATTACHMENTS and FOLLOWS); keys starting with '_' stay private.
     */
    private static JsonNode out(JsonNode n) {
        if (n.isArray()) {
            ObjectNode keyed = JSON.createObjectNode();
            for (int i = 0; i < n.size(); i++) keyed.set("param_" + i, out(n.get(i)));
            return keyed;
        }
        if (!n.isObject()) return n;
        ObjectNode copy = JSON.createObjectNode();
        Iterator<Map.Entry<String, JsonNode>> it = n.fields();
        while (it.hasNext()) {
            Map.Entry<String, JsonNode> f = it.next();
            if (f.getKey().startsWith("_")) continue;
            boolean none = f.getValue().size() == 0 && (f.getKey().equals("ATTACHMENTS") || f.getKey().equals("FOLLOWS"));
            copy.set(f.getKey(), none ? JSON.getNodeFactory().nullNode() : out(f.getValue()));
        }
        return copy;
    }

    // --- generated files

    /** A one-page PDF (Helvetica, WinAnsi) with a title and lines of text. */
    static byte[] pdf(String title, String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 16 Tf 56 780 Td (" + pdfText(title) + ") Tj /F1 11 Tf 0 -34 Td");
        for (String line : lines) text.append(" (").append(pdfText(line)).append(") Tj 0 -18 Td");
        text.append(" ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(PDF_CHARSET);
    }

    private static String pdfText(String s) {
        return s.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)").replace("’", "'").replace("\n", " ");
    }

    /** A plain JPEG picture whose colours come from the name, for images that were never uploaded. */
    static byte[] image(String name) {
        int h = name.hashCode(), color = 0x404040 | (h & 0xBFBFBF);
        BufferedImage img = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 160; y++) {
            for (int x = 0; x < 240; x++) img.setRGB(x, y, y > 110 ? 0xF0F0F0 : color);
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageIO.write(img, "jpg", bytes);
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
