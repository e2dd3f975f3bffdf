// Stand-in for the app's betting server, for tests and local runs (JDK only). SOAP 1.1 at POST /api,
// plus GET /home/logo, /apk/app.apk and /futebolapi/api/<Method>. Users, sports, games, odds,
// balances and tickets live in memory, loaded from dados.txt (game dates are day offsets from
// today); every reply is computed from them and the request. Run from the project root:
//   java stubs/servidor/servidor/Servidor.java [port]
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.*;

import static java.nio.charset.StandardCharsets.UTF_8;

public class Servidor {
    static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/", TEXTO = "text/plain; charset=utf-8";
    static final DateTimeFormatter DATA = DateTimeFormatter.ofPattern("dd/MM/yy");
    static final DateTimeFormatter DATA_HORA = DateTimeFormatter.ofPattern("dd/MM/yy HH:mm");
    /** Choice names of the ten main rates (C E F 1X 12 2X Ambas NAmbas +2.5 -2.5), as the app names them. */
    static final String[] NOMES = {"Casa", "Empate", "Fora", "Casa ou Empate", "Casa ou Fora", "Fora ou Empate",
            "Ambos Marcam - Sim", "Ambos Marcam: Não", "Jogo +2.5", "Jogo -2.5"};
    /** Config record field index : data key. Fields 4..13 come from "colunas", 26 is the balance. */
    static final String CAMPOS_CONFIG = "1:conf_id 2:empresa 3:fone 16:msg1 17:msg2 18:msg3 19:vlmin 20:vlmax"
            + " 21:premiomax 22:multiplic 23:minjogos 24:maxjogos 25:acaopremmax 33:maisapostas 34:tempcancel"
            + " 35:permitecancel 36:reimp 37:reimpcambista 38:codbarra 39:bloqreimp 40:desagio 43:bolao"
            + " 44:acumuladao 45:clientes 46:validarporcopia 47:aovivo 48:casadasapostas";
    static final String[] STATUS = {"", "Aberto", "Cancelamento solicitado", "Pré-bilhete", "Validado"};
    static final int ABERTO = 1, CANCEL_SOLIC = 2, PRE = 3, VALIDADO = 4, PRE_LOGIN = 25;
    static final String SESSAO_EXPIRADA = "9,Sessão expirada. Faça login novamente.";

    static class Usuario {
        int id, nivel;
        String login, senha, token;
        double saldo;
    }

    static class Jogo {
        int id, esporte, campId, dia, casaId, foraId;
        String campeonato, hora, casa, fora, placar;
        boolean aoVivo;
        double[] taxas = new double[10];
        int[] odds = new int[10];
        List<Odd> extras = new ArrayList<>();
    }

    record Odd(int id, int jogo, int tipo, String descricao, double taxa) {}

    record Item(Jogo jogo, String descricao, double taxa, int tag, int oddId) {}

    static class Bilhete {
        int codigo, usId, status;
        boolean pre;
        LocalDateTime data = LocalDateTime.now();
        String cliente;
        double valor, premio;
        List<Item> itens;
    }

    /** Version answered by PesquisarVersao, "major.minor.build"; tests may change it. */
    public String versao;
    private final Map<String, String> config = new HashMap<>();
    private final Map<Integer, Usuario> usuarios = new LinkedHashMap<>();
    private final Map<Integer, String> esportes = new LinkedHashMap<>();
    private final Map<Integer, Jogo> jogos = new LinkedHashMap<>();
    private final Map<Integer, Bilhete> bilhetes = new HashMap<>();
    private int proximoCodigo = 100001;
    private HttpServer http;
    private ExecutorService executor;
    private byte[] logo;

    /** Loads the data file: system property servidor.dados, else stubs/servidor/servidor/dados.txt. */
    public Servidor() {
        Path arquivo = Path.of(System.getProperty("servidor.dados", "stubs/servidor/servidor/dados.txt"));
        try {
            for (String linha : Files.readAllLines(arquivo, UTF_8)) carregar(linha.strip());
        } catch (IOException e) {
            throw new UncheckedIOException("Não foi possível ler " + arquivo.toAbsolutePath(), e);
        }
        versao = config.getOrDefault("versao", "1.4.34");
    }

    private void carregar(String linha) {
        if (linha.isEmpty() || linha.startsWith("#")) return;
        String[] f = linha.split("\\|", -1);
        switch (f[0]) {
            case "U" -> {
                Usuario u = new Usuario();
                u.id = inteiro(f[1]); u.login = f[2]; u.senha = f[3]; u.nivel = inteiro(f[4]); u.saldo = numero(f[5]);
                usuarios.put(u.id, u);
            }
            case "E" -> esportes.put(inteiro(f[1]), f[2]);
            case "J" -> {
                Jogo j = new Jogo();
                j.id = inteiro(f[1]); j.esporte = inteiro(f[2]); j.campId = inteiro(f[3]); j.campeonato = f[4];
                j.dia = inteiro(f[5]); j.hora = f[6]; j.casaId = inteiro(f[7]); j.casa = f[8];
                j.foraId = inteiro(f[9]); j.fora = f[10];
                String[] t = f[11].trim().split("\\s+"), o = f[12].trim().split("\\s+");
                for (int k = 0; k < 10; k++) { j.taxas[k] = numero(t[k]); j.odds[k] = inteiro(o[k]); }
                j.aoVivo = f[13].equals("1"); j.placar = f[14];
                jogos.put(j.id, j);
            }
            case "O" -> {
                Odd o = new Odd(inteiro(f[1]), inteiro(f[2]), inteiro(f[3]), f[4], numero(f[5]));
                jogos.get(o.jogo()).extras.add(o);
            }
            default -> {
                int i = linha.indexOf('=');
                if (i > 0) config.put(linha.substring(0, i).strip(), linha.substring(i + 1).strip());
            }
        }
    }

    /** Listens on 127.0.0.1 (porta 0 = a free port) and returns the real port. */
    public synchronized int iniciar(int porta) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
        http.setExecutor(executor = Executors.newFixedThreadPool(4));
        http.createContext("/", this::tratar);
        http.start();
        return http.getAddress().getPort();
    }

    public synchronized void parar() {
        if (http != null) http.stop(0);
        if (executor != null) executor.shutdownNow();
        http = null; executor = null;
    }

    private void tratar(HttpExchange ex) throws IOException {
        try {
            String caminho = ex.getRequestURI().getPath(), verbo = ex.getRequestMethod();
            boolean get = verbo.equals("GET");
            if (caminho.equals("/api") && verbo.equals("POST")) {
                soap(ex);
            } else if (get && caminho.equals("/home/logo")) {
                enviar(ex, 200, "image/png", logo());
            } else if (get && caminho.equals("/apk/app.apk")) {
                enviar(ex, 200, "application/vnd.android.package-archive", "APK de teste (substituto)".getBytes(UTF_8));
            } else if (get && caminho.startsWith("/futebolapi/api/")) {
                List<String[]> params = new ArrayList<>();
                String query = ex.getRequestURI().getRawQuery();
                if (query != null)
                    for (String par : query.split("&")) {
                        if (par.isEmpty()) continue;
                        String[] nv = par.split("=", 2);
                        params.add(new String[]{URLDecoder.decode(nv[0], UTF_8),
                                nv.length > 1 ? URLDecoder.decode(nv[1], UTF_8) : ""});
                    }
                String r = executar(caminho.substring("/futebolapi/api/".length()), params, null);
                enviar(ex, r == null ? 404 : 200, TEXTO, (r == null ? "Método desconhecido" : r).getBytes(UTF_8));
            } else {
                enviar(ex, 404, TEXTO, "Não encontrado".getBytes(UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            enviar(ex, 500, TEXTO, String.valueOf(e).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Reads the envelope (method = Body's first element, params = its children, header token). */
    private void soap(HttpExchange ex) throws IOException {
        String metodo = "?", ns = "", resposta;
        try {
            DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
            fabrica.setNamespaceAware(true);
            fabrica.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document doc = fabrica.newDocumentBuilder().parse(ex.getRequestBody());
            Element metodoEl = filhos(doc.getElementsByTagNameNS(SOAP, "Body").item(0)).get(0);
            metodo = metodoEl.getLocalName();
            ns = metodoEl.getNamespaceURI() == null ? "" : metodoEl.getNamespaceURI();
            List<String[]> params = new ArrayList<>();
            for (Element p : filhos(metodoEl)) params.add(new String[]{p.getLocalName(), p.getTextContent()});
            String token = null;
            Node header = doc.getElementsByTagNameNS(SOAP, "Header").item(0);
            if (header != null)
                for (Element h : filhos(header)) if (h.getLocalName().equals("token")) token = h.getTextContent();
            resposta = executar(metodo, params, token);
        } catch (Exception e) {
            resposta = null;
            metodo = "inválida: " + e;
        }
        String corpo = resposta == null
                ? "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + xml("Requisição SOAP " + metodo)
                        + "</faultstring></soap:Fault>"
                : "<" + metodo + "Response xmlns=\"" + xml(ns) + "\"><" + metodo + "Result>" + xml(resposta) + "</"
                        + metodo + "Result></" + metodo + "Response>";
        enviar(ex, resposta == null ? 500 : 200, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"" + SOAP + "\"><soap:Body>" + corpo + "</soap:Body></soap:Envelope>").getBytes(UTF_8));
    }

    private static void enviar(HttpExchange ex, int status, String tipo, byte[] corpo) throws IOException {
        ex.getResponseHeaders().set("Content-Type", tipo);
        // the server closes a connection the client asked to close: say so, or the client reuses it
        if ("close".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Connection")))
            ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, corpo.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(corpo);
        }
    }

    private static List<Element> filhos(Node no) {
        List<Element> lista = new ArrayList<>();
        for (Node n = no.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element e) lista.add(e);
        return lista;
    }

    private synchronized byte[] logo() throws IOException {
        if (logo == null) {
            System.setProperty("java.awt.headless", "true");
            BufferedImage img = new BufferedImage(200, 80, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(0, 120, 60)); g.fillRect(0, 0, 200, 80); g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            logo = out.toByteArray();
        }
        return logo;
    }

    /** The reply text of a method, or null for an unknown method. params: {name, value} in order. */
    synchronized String executar(String metodo, List<String[]> params, String token) {
        int us = inteiro(par(params, "UsId", 0));
        String cod = par(params, "codBilhete", 1);
        return switch (metodo) {
            case "PesquisarVersao" -> {
                String[] v = (versao + ".0.0").split("\\.");
                yield v[0] + "," + v[1] + "," + v[2];
            }
            case "Autenticar" -> autenticar(par(params, "Usuario", 0), par(params, "Senha", 1));
            case "PegaEsportes" -> {
                StringJoiner r = new StringJoiner(";");
                esportes.forEach((id, nome) -> r.add("1," + id + "," + limpo(nome)));
                yield r.toString();
            }
            case "PegarJogos" -> pegarJogos(us, inteiro(par(params, "EspId", 1)), inteiro(par(params, "campId", 2)),
                    par(params, "data", 3).trim(), token);
            case "PegarOdds" -> pegarOdds(par(params, "CampJogId", 1));
            case "SalvarAposta" -> salvarAposta(us, par(params, "Dados", 1), token);
            case "PegaBilhete" -> pegaBilhete(cod, par(params, "intencao", 2).trim());
            case "SolicCancel" -> solicCancel(us, cod);
            case "Prebilhete" -> prebilhete(us, cod);
            default -> null;
        };
    }

    private String autenticar(String login, String senha) {
        for (Usuario u : usuarios.values())
            if (u.login.equals(login.trim()) && !u.senha.isEmpty() && u.senha.equals(senha.trim())) {
                u.token = UUID.randomUUID().toString().replace("-", "");
                return u.id + "," + limpo(u.login) + "," + u.nivel + "," + u.token;
            }
        return "0,Usuário ou senha inválidos";
    }

    /** null when the session is good: user 25 needs none, others need the token Autenticar gave them. */
    private String sessao(int usId, String token) {
        if (usId == PRE_LOGIN && usuarios.containsKey(PRE_LOGIN)) return null;
        Usuario u = usuarios.get(usId);
        return u != null && u.token != null && u.token.equals(token) ? null : SESSAO_EXPIRADA;
    }

    private String pegarJogos(int usId, int espId, int campId, String data, String token) {
        String erro = sessao(usId, token);
        if (erro != null) return erro;
        String[] c = new String[49];
        Arrays.fill(c, "0");
        c[0] = "1";
        for (String campo : CAMPOS_CONFIG.split(" ")) {
            String[] iv = campo.split(":");
            c[inteiro(iv[0])] = limpo(config.getOrDefault(iv[1], "0"));
        }
        String[] colunas = config.getOrDefault("colunas", "").trim().split("\\s+");
        for (int k = 0; k < 10; k++) c[4 + k] = k < colunas.length ? limpo(colunas[k]) : NOMES[k];
        c[26] = dec(usuarios.get(usId).saldo);
        StringJoiner r = new StringJoiner(";");
        r.add(String.join(",", c));
        for (Jogo j : jogos.values()) {
            LocalDate dia = LocalDate.now().plusDays(j.dia);
            if (j.esporte != espId || (campId > 0 && j.campId != campId)) continue;
            if (!data.isEmpty() && !data.equals(dia.format(DATA)) && !data.equals(dia.toString())) continue;
            String[] g = new String[43];
            Arrays.fill(g, "0");
            String[] inicio = {"1", "" + j.id, "" + j.campId, limpo(j.campeonato), dia.format(DATA), j.hora,
                    "" + j.casaId, limpo(j.casa), "" + j.foraId, limpo(j.fora)};
            System.arraycopy(inicio, 0, g, 0, 10);
            for (int k = 0; k < 10; k++) { g[10 + k] = dec(j.taxas[k]); g[33 + k] = "" + j.odds[k]; }
            // scores only for a live game; empty middle fields survive split
            String[] placar = (j.aoVivo ? j.placar + "- " : " - ").split("-");
            g[29] = placar[0].trim(); g[30] = placar[1].trim(); g[31] = j.aoVivo ? "1" : "0";
            g[32] = "" + j.extras.size();
            r.add(String.join(",", g));
        }
        return r.toString();
    }

    private String pegarOdds(String campJogId) {
        Jogo j = jogos.get(inteiro(campJogId.replace("#", "")));
        StringJoiner r = new StringJoiner(";");
        if (j != null)
            for (Odd o : j.extras)
                r.add("1," + o.id() + "," + o.jogo() + "," + o.tipo() + "," + limpo(o.descricao()) + "," + dec(o.taxa()));
        return r.toString();
    }

    /** Dados: "UsId|stake|client|0;" then "campJogId|jogOddId|0;" or "campJogId|descCampo|rate|0;". */
    private String salvarAposta(int usId, String dados, String token) {
        String erro = sessao(usId, token);
        if (erro != null) return erro;
        String[] registros = dados.split(";");
        String[] cab = registros[0].split("\\|", -1);
        double valor = cab.length > 1 ? numero(cab[1]) : -1;
        String cliente = cab.length > 2 ? limpo(cab[2]).trim() : "";
        if (!(valor > 0)) return "2,Valor inválido,Informe o valor da aposta.";
        List<Item> itens = new ArrayList<>();
        for (int r = 1; r < registros.length; r++) {
            if (registros[r].isBlank()) continue;
            String[] f = registros[r].trim().split("\\|", -1);
            Jogo j = jogos.get(inteiro(f[0]));
            if (j == null) return "2,Aposta recusada,Jogo " + limpo(f[0]) + " não encontrado";
            Item item = null;
            if (f.length >= 4) {
                String desc = limpo(f[1]).trim();
                double taxa = numero(f[2]);
                int achou = -1;
                for (int k = 0; k < 10; k++)
                    if (j.taxas[k] > 0 && Math.abs(j.taxas[k] - taxa) < 0.005 && (achou < 0 || desc.equalsIgnoreCase(NOMES[k])))
                        achou = k;
                if (achou < 0) return "2,Aposta recusada,Taxa " + limpo(f[2]) + " não confere com o jogo " + j.id;
                item = new Item(j, desc.isEmpty() ? NOMES[achou] : desc, j.taxas[achou], achou + 1, 0);
            } else {
                int oddId = f.length > 1 ? inteiro(f[1]) : -1;
                for (int k = 0; k < 10; k++)
                    if (oddId > 0 && j.odds[k] == oddId) item = new Item(j, NOMES[k], j.taxas[k], k + 1, oddId);
                for (Odd o : j.extras)
                    if (o.id() == oddId) item = new Item(j, o.descricao(), o.taxa(), 0, oddId);
                if (item == null) return "2,Aposta recusada,Opção " + oddId + " não encontrada no jogo " + j.id;
            }
            itens.add(item);
        }
        if (itens.isEmpty()) return "2,Aposta recusada,Nenhum jogo no bilhete";
        boolean pre = usId == PRE_LOGIN;
        Usuario u = usuarios.get(usId);
        if (!pre && valor > u.saldo + 0.001) return "2,Saldo insuficiente,Saldo disponível: " + dec(u.saldo);
        if (!pre) u.saldo -= valor;
        return "1," + novoBilhete(usId, cliente, valor, itens, pre).codigo + "," + (pre ? "1" : "0");
    }

    private Bilhete novoBilhete(int usId, String cliente, double valor, List<Item> itens, boolean pre) {
        Bilhete b = new Bilhete();
        b.codigo = proximoCodigo++; b.usId = usId; b.cliente = cliente; b.valor = valor; b.itens = itens;
        b.pre = pre; b.status = pre ? PRE : ABERTO;
        double premio = valor;
        for (Item i : itens) premio *= i.taxa();
        b.premio = Math.round(premio * 100) / 100.0;
        bilhetes.put(b.codigo, b);
        return b;
    }

    /** intencao 0 show, 1 print: any ticket; 4: only a pre-ticket not yet activated. */
    private String pegaBilhete(String codigo, String intencao) {
        Bilhete b = bilhetes.get(inteiro(codigo));
        if (b == null) return "0,Bilhete não encontrado";
        if (intencao.equals("4") && b.status != PRE) return "0,Pré-bilhete não encontrado ou já validado";
        StringJoiner r = new StringJoiner(";");
        r.add(String.join(",", "1", b.data.format(DATA_HORA), b.cliente, limpo(usuarios.get(b.usId).login),
                "" + b.itens.size(), dec(b.valor), dec(b.premio), "" + b.codigo, "" + b.usId, "0", "0", "0",
                "" + b.status, STATUS[b.status], b.pre ? "1" : "0", limpo(config.getOrDefault("bonus", "0"))));
        for (Item i : b.itens) {
            Jogo j = i.jogo();
            r.add(String.join(",", "1", limpo(j.casa + " x " + j.fora), limpo(i.descricao()), dec(i.taxa()),
                    LocalDate.now().plusDays(j.dia).format(DATA) + " " + j.hora, "Aguardando",
                    j.aoVivo ? limpo(j.placar) : "-", limpo(j.campeonato), limpo(esportes.getOrDefault(j.esporte, "-")),
                    "0", "" + j.id, "" + i.tag(), "" + i.oddId()));
        }
        return r.toString();
    }

    private String solicCancel(int usId, String codigo) {
        Bilhete b = bilhetes.get(inteiro(codigo));
        if (b == null) return "0,Bilhete não encontrado";
        if (b.usId != usId) return "0,Este bilhete não é deste usuário";
        if (b.status == CANCEL_SOLIC) return "0,Cancelamento já solicitado";
        if (b.status != ABERTO) return "0,Este bilhete não pode ser cancelado";
        b.status = CANCEL_SOLIC;
        return "1,ok";
    }

    /** A pre-ticket becomes a ticket of cashier usId (new code, stake from its balance). */
    private String prebilhete(int usId, String codigo) {
        Bilhete b = bilhetes.get(inteiro(codigo));
        if (b == null || !b.pre) return "0,Pré-bilhete não encontrado";
        if (b.status != PRE) return "0,Pré-bilhete já validado";
        Usuario u = usuarios.get(usId);
        if (u == null || usId == PRE_LOGIN) return "0,Entre como caixa para validar o pré-bilhete";
        if (b.valor > u.saldo + 0.001) return "0,Saldo insuficiente";
        u.saldo -= b.valor;
        b.status = VALIDADO;
        return "1,ok," + novoBilhete(usId, b.cliente, b.valor, b.itens, false).codigo;
    }

    /** A user's current balance (for tests). */
    public synchronized double saldo(int usId) {
        return usuarios.get(usId).saldo;
    }

    /** The value of parameter nome, else the one at position i, else "". */
    private static String par(List<String[]> params, String nome, int i) {
        for (String[] p : params) if (p[0].equals(nome)) return p[1];
        return i < params.size() ? params.get(i)[1] : "";
    }

    private static int inteiro(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** Accepts "2.50", "2,50" and "1.234,50"; -1 when not a number. */
    private static double numero(String s) {
        s = s.replaceAll("[^0-9,.-]", "");
        if (s.contains(",")) s = s.replace(".", "").replace(',', '.');
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String dec(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    /** Free text may hold neither field nor record separators. */
    private static String limpo(String s) {
        return s == null ? "" : s.replace(',', ' ').replace(';', ' ');
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public static void main(String[] args) throws IOException {
        Servidor s = new Servidor();
        int porta = s.iniciar(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Servidor de teste em http://127.0.0.1:" + porta + " (SOAP em /api)");
    }
}
