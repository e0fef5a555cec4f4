/*
 * Stand-in for the app's PHP back end (http(s)://urlDominio + pathMobile + "xxx.php"), which cannot be had here.
 * Written from the app's own calls (NetUtils.performPostCall with form-encoded UTF-8 fields): it answers each
 * endpoint the app calls under /mobile/, over http and https on the same port, in the form its caller parses
 * (JSON with "confirma" and the named arrays, or the plain text "ok"), computed from the data file
 * (stubs/servidor/dados.json) and the state it keeps: folhas opened and closed per phone, lunch times, pontos,
 * routes and banks closed once their results arrive, signatures joined from their parts. Unknown phones, a wrong
 * senha or idExp and unknown ids get the refusal each caller handles. GET / shows all it has received, as JSON.
 * Start alone: java -cp <test classes and android-all> servidor.ServidorBackend [porta]
 * (system properties servidor.dados, servidor.keystore, servidor.keystorePassword).
 */
package servidor;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.*;
import javax.net.ssl.*;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServidorBackend {

    /** Endpoints whose callers compare the body with "ok"; all others answer JSON. */
    private static final Set<String> TEXTO = new HashSet<>(Arrays.asList("syncMalotes40_v5.php", "syncMalotes20.php",
            "syncMalotes70.php", "gpsEnableService.php", "gpsDisableService.php", "shutdownService.php", "bootService.php"));
    private static final Set<String> ENDPOINTS = new HashSet<>(Arrays.asList("ativaCel.php", "buscaSenhas.php",
            "syncInicioFolha.php", "syncAlmoco_v3.php", "syncFimFolha_v3.php", "buscaMovimentacao_v3.php",
            "buscaOcorrencias.php", "buscaRoteiros.php", "buscaMalotes20.php", "buscaMovimentacao70.php",
            "syncAssinatura.php", "gpsMulti.php", "logMulti.php"));

    static {
        ENDPOINTS.addAll(TEXTO);
    }

    private final ServerSocket serverSocket;
    private final Thread aceitador;
    private final SSLContext ssl;
    private final String arquivoDados;

    private JSONObject dados;
    private final Map<String, JSONObject> folhas = new HashMap<>();      // numCel -> open folha
    private final List<JSONObject> folhasFechadas = new ArrayList<>();
    private final Set<String> fechados = new TreeSet<>();                // "ponto|roteiro|banco:idExp:id"
    private final Map<String, String[]> partesAssinatura = new HashMap<>();
    private final Map<String, String> assinaturas = new HashMap<>();     // idMov -> whole signature
    private final Map<String, JSONObject> estados = new TreeMap<>();     // numCel -> gps, aparelho, counts
    private final List<Registro> recebidos = new ArrayList<>();
    private int proximaFolha;

    private static class Registro {
        final String endpoint, protocolo, resposta;
        final Map<String, String> params;

        Registro(String endpoint, String protocolo, Map<String, String> params, String resposta) {
            this.endpoint = endpoint;
            this.protocolo = protocolo;
            this.params = params;
            this.resposta = resposta;
        }
    }

    /** A request the back end refuses; the message goes into the refusal. */
    private static class Recusa extends RuntimeException {
        Recusa(String motivo) {
            super(motivo);
        }
    }

    private ServidorBackend(int porta) throws IOException {
        arquivoDados = System.getProperty("servidor.dados", "stubs/servidor/dados.json");
        ssl = contextoTls();
        reiniciar();
        serverSocket = new ServerSocket(porta, 50, InetAddress.getByName("localhost"));
        aceitador = new Thread(new Runnable() {
            public void run() {
                aceitar();
            }
        }, "servidor-" + porta);
        aceitador.setDaemon(true);
        aceitador.start();
    }

    public static ServidorBackend iniciar(int porta) throws IOException {
        return new ServidorBackend(porta);
    }

    /** Stops listening; returns once the port is free again. */
    public void parar() {
        try {
            serverSocket.close();
            aceitador.join(5000);
        } catch (IOException | InterruptedException e) {
            // already closed
        }
    }

    public int getPorta() {
        return serverSocket.getLocalPort();
    }

    /** Back to the data file: drops every folha, closure, signature and record made since. */
    public synchronized void reiniciar() {
        try {
            dados = new JSONObject(new String(java.nio.file.Files.readAllBytes(new File(arquivoDados).toPath()),
                    StandardCharsets.UTF_8));
            folhas.clear();
            folhasFechadas.clear();
            fechados.clear();
            partesAssinatura.clear();
            assinaturas.clear();
            estados.clear();
            recebidos.clear();
            proximaFolha = 1;
            JSONArray celulares = dados.getJSONArray("celulares");
            for (int i = 0; i < celulares.length(); i++) {
                JSONObject folha = celulares.getJSONObject(i).optJSONObject("folhaAberta");
                if (folha != null) {
                    folhas.put(celulares.getJSONObject(i).getString("numCel"), new JSONObject(folha.toString()));
                    proximaFolha = Math.max(proximaFolha, folha.getInt("idFolha") + 1);
                }
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("dados do servidor ilegíveis: " + arquivoDados, e);
        }
    }

    /** The params of each request received at endpoint (e.g. "ativaCel.php"), oldest first. */
    public synchronized List<Map<String, String>> recebidos(String endpoint) {
        List<Map<String, String>> lista = new ArrayList<>();
        for (Registro r : recebidos) {
            if (r.endpoint.equals(endpoint)) {
                lista.add(new LinkedHashMap<>(r.params));
            }
        }
        return lista;
    }

    /** The whole signature joined from its parts for idMov, or null while not complete. */
    public synchronized String assinatura(long idMov) {
        return assinaturas.get("" + idMov);
    }

    public static void main(String[] args) throws Exception {
        ServidorBackend s = iniciar(args.length > 0 ? Integer.parseInt(args[0]) : 18787);
        System.out.println("ServidorBackend em http(s)://localhost:" + s.getPorta() + "/mobile/ (GET / mostra o recebido)");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- network

    private static SSLContext contextoTls() {
        String arquivo = System.getProperty("servidor.keystore", "target/servidor.p12");
        char[] senha = System.getProperty("servidor.keystorePassword", "changeit").toCharArray();
        try (InputStream in = new FileInputStream(arquivo)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, senha);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, senha);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (Exception e) {
            System.err.println("ServidorBackend: sem https (" + arquivo + "): " + e);
            return null;
        }
    }

    private void aceitar() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket s = serverSocket.accept();
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        atender(s);
                    }
                }, "servidor-conexao");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // closed by parar()
            }
        }
    }

    private void atender(Socket socket) {
        Socket s = socket;
        try {
            s.setSoTimeout(20000);
            InputStream bruto = s.getInputStream();
            int primeiro = bruto.read();
            if (primeiro < 0) {
                return;
            }
            byte[] lido = {(byte) primeiro};
            boolean tls = primeiro == 0x16;
            InputStream in;
            if (tls) {
                if (ssl == null) {
                    return;
                }
                SSLSocket ss = (SSLSocket) ssl.getSocketFactory().createSocket(s, new ByteArrayInputStream(lido), true);
                ss.setUseClientMode(false);
                s = ss;
                in = new BufferedInputStream(ss.getInputStream());
            } else {
                in = new BufferedInputStream(new SequenceInputStream(new ByteArrayInputStream(lido), bruto));
            }
            String[] linha = linha(in).split(" ");
            Map<String, String> cabecalhos = new HashMap<>();
            for (String h = linha(in); !h.isEmpty(); h = linha(in)) {
                int i = h.indexOf(':');
                if (i > 0) {
                    cabecalhos.put(h.substring(0, i).trim().toLowerCase(Locale.ROOT), h.substring(i + 1).trim());
                }
            }
            String corpo = new String(corpo(in, cabecalhos), StandardCharsets.UTF_8);
            String caminho = linha.length > 1 ? linha[1] : "/";
            Map<String, String> params = new LinkedHashMap<>();
            int q = caminho.indexOf('?');
            if (q >= 0) {
                formulario(caminho.substring(q + 1), params);
                caminho = caminho.substring(0, q);
            }
            formulario(corpo, params);

            int status = 200;
            String resposta;
            if (caminho.equals("/")) {
                resposta = tudo();
            } else if (caminho.startsWith("/mobile/") && caminho.endsWith(".php")) {
                resposta = atenderEndpoint(caminho.substring(8), tls ? "https" : "http", params);
                if (resposta == null) {
                    status = 404;
                    resposta = "";
                }
            } else {
                status = 404;
                resposta = "";
            }
            byte[] b = resposta.getBytes(StandardCharsets.UTF_8);
            String tipo = resposta.startsWith("{") ? "application/json" : "text/plain";
            OutputStream out = s.getOutputStream();
            out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + tipo
                    + "; charset=UTF-8\r\nContent-Length: " + b.length + "\r\nConnection: close\r\n\r\n")
                    .getBytes(StandardCharsets.US_ASCII));
            out.write(b);
            out.flush();
        } catch (Exception e) {
            System.err.println("ServidorBackend: conexão falhou: " + e);
        } finally {
            try {
                s.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }

    private static String linha(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                b.write(c);
            }
        }
        return new String(b.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static byte[] corpo(InputStream in, Map<String, String> cabecalhos) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(cabecalhos.get("transfer-encoding"))) {
            for (int n = Integer.parseInt(linha(in).split(";")[0].trim(), 16); n > 0;
                    n = Integer.parseInt(linha(in).split(";")[0].trim(), 16)) {
                copiar(in, b, n);
                linha(in);
            }
        } else if (cabecalhos.containsKey("content-length")) {
            copiar(in, b, Integer.parseInt(cabecalhos.get("content-length")));
        }
        return b.toByteArray();
    }

    private static void copiar(InputStream in, ByteArrayOutputStream b, int n) throws IOException {
        byte[] buf = new byte[8192];
        while (n > 0) {
            int r = in.read(buf, 0, Math.min(buf.length, n));
            if (r < 0) {
                throw new EOFException("corpo incompleto");
            }
            b.write(buf, 0, r);
            n -= r;
        }
    }

    private static void formulario(String texto, Map<String, String> params) throws UnsupportedEncodingException {
        for (String par : texto.split("&")) {
            if (!par.isEmpty()) {
                int i = par.indexOf('=');
                params.put(URLDecoder.decode(i < 0 ? par : par.substring(0, i), "UTF-8"),
                        i < 0 ? "" : URLDecoder.decode(par.substring(i + 1), "UTF-8"));
            }
        }
    }

    private synchronized String tudo() throws JSONException {
        JSONArray lista = new JSONArray();
        for (Registro r : recebidos) {
            lista.put(new JSONObject().put("endpoint", r.endpoint).put("protocolo", r.protocolo)
                    .put("params", new JSONObject(r.params)).put("resposta", r.resposta));
        }
        return new JSONObject().put("recebidos", lista).put("folhasAbertas", new JSONObject(folhas))
                .put("folhasFechadas", new JSONArray(folhasFechadas)).put("fechados", new JSONArray(fechados))
                .put("celulares", new JSONObject(estados)).toString(2);
    }

    // ---------------------------------------------------------------- endpoints

    private synchronized String atenderEndpoint(String endpoint, String protocolo, Map<String, String> p) {
        String resposta;
        try {
            resposta = responder(endpoint, p);
        } catch (RuntimeException | JSONException e) {
            String motivo = e instanceof Recusa ? e.getMessage() : "dados inválidos: " + e.getMessage();
            resposta = TEXTO.contains(endpoint) ? "erro: " + motivo : "{\"confirma\":\"0\",\"erro\":" + JSONObject.quote(motivo) + "}";
        }
        if (resposta != null) {
            recebidos.add(new Registro(endpoint, protocolo, p, resposta));
        }
        return resposta;
    }

    private String responder(String endpoint, Map<String, String> p) throws JSONException {
        if (!ENDPOINTS.contains(endpoint)) {
            return null;
        }
        if (endpoint.equals("ativaCel.php")) {
            JSONObject cel = achar(dados.getJSONArray("celulares"), "numCel", p.get("numCel"));
            exigir(cel != null && cel.getString("senha").equals(p.get("senha")), "celular ou senha não conferem");
            JSONObject exp = dados.getJSONObject("expedidores").getJSONObject(cel.getString("idExp"));
            JSONArray entregadores = exp.getJSONArray("entregadores"), roteiros = roteirosAbertos(cel, exp);
            return new JSONObject().put("confirma", "1").put("idExp", cel.getString("idExp"))
                    .put("dadosEntregador", entregadores.length() > 0 ? entregadores : "")
                    .put("dadosRoteiro", roteiros.length() > 0 ? roteiros : "").toString();
        }
        // Every call but ativaCel identifies the phone; all but logMulti also send its idExp.
        JSONObject cel = achar(dados.getJSONArray("celulares"), "numCel", p.get("numCel"));
        exigir(cel != null, "celular não ativado");
        exigir(endpoint.equals("logMulti.php") || cel.getString("idExp").equals(p.get("idExp")), "idExp não confere");
        String numCel = cel.getString("numCel"), idExp = cel.getString("idExp");
        JSONObject exp = dados.getJSONObject("expedidores").getJSONObject(idExp);
        JSONObject folha = folhas.get(numCel);
        JSONObject estado = estados.containsKey(numCel) ? estados.get(numCel) : new JSONObject();

        switch (endpoint) {
            case "buscaSenhas.php":
                return new JSONObject().put("dadosEntregador", exp.getJSONArray("entregadores")).toString();

            case "syncInicioFolha.php": {
                JSONObject ent = achar(exp.getJSONArray("entregadores"), "idEntregador", p.get("idEntregador"));
                exigir(ent != null, "entregador desconhecido");
                if (folha == null) { // an open folha, even from an earlier day, is answered again
                    folha = new JSONObject().put("idFolha", proximaFolha++).put("dtAbertura", LocalDate.now().toString())
                            .put("idEntregador", ent.getInt("idEntregador"));
                    folhas.put(numCel, folha);
                }
                return new JSONObject().put("confirma", "1").put("idFolha", folha.getInt("idFolha")).toString();
            }

            case "syncAlmoco_v3.php": {
                exigirFolha(folha, p);
                String tipo = p.get("tipo");
                exigir("1".equals(tipo) || "2".equals(tipo), "tipo de almoço inválido");
                exigir(p.get("dtAlmoco") != null && p.get("dtAlmoco").matches("\\d{14}"), "data de almoço inválida");
                if (folha.has("almoco" + tipo)) {
                    return new JSONObject().put("confirma", "2").toString();
                }
                exigir(tipo.equals("1") || folha.has("almoco1"), "fim de almoço sem início");
                folha.put("almoco" + tipo, p.get("dtAlmoco"));
                return new JSONObject().put("confirma", "1").toString();
            }

            case "syncFimFolha_v3.php":
                exigirFolha(folha, p);
                folhas.remove(numCel);
                folhasFechadas.add(folha.put("numCel", numCel).put("dtFechamento", LocalDate.now().toString())
                        .put("dtAlmocoIni", p.get("dtAlmocoIni")).put("dtAlmocoFim", p.get("dtAlmocoFim")));
                return new JSONObject().put("confirma", "1").put("idFolha", folha.getInt("idFolha")).toString();

            case "buscaMovimentacao_v3.php": {
                if (folha != null && LocalDate.parse(folha.getString("dtAbertura")).isBefore(LocalDate.now())) {
                    return new JSONObject().put("confirma", "99").toString();
                }
                exigirFolha(folha, p);
                Set<String> noCelular = ids(p.get("pontos"), "pontos", "idMov");
                JSONArray pontos = exp.getJSONArray("pontos"), novos = new JSONArray(), excluidos = new JSONArray();
                Set<String> abertos = new HashSet<>();
                for (int i = 0; i < pontos.length(); i++) {
                    JSONObject ponto = pontos.getJSONObject(i);
                    String idMov = ponto.optString("idMov");
                    if (!fechados.contains("ponto:" + idExp + ":" + idMov)) {
                        abertos.add(idMov);
                        if (!noCelular.contains(idMov)) {
                            novos.put(new JSONObject(ponto.toString()).put("situacao", 40));
                        }
                    }
                }
                for (String idMov : noCelular) {
                    if (!abertos.contains(idMov)) {
                        excluidos.put(new JSONObject().put("idMov", Long.parseLong(idMov)));
                    }
                }
                return new JSONObject().put("excluidos", excluidos).put("pontos", novos).toString();
            }

            case "buscaOcorrencias.php": {
                JSONArray catalogo = dados.getJSONArray("ocorrencias"), lista = new JSONArray();
                for (int i = 0; i < catalogo.length(); i++) {
                    JSONObject o = new JSONObject(catalogo.getJSONObject(i).toString());
                    for (String campo : new String[]{"detalhamentoAdicional", "origemDestino", "tipoMalote", "tipoRota"}) {
                        JSONArray opcoes = o.optJSONArray(campo); // the app takes the options as JSON array text
                        o.put(campo, opcoes == null ? "" : opcoes.toString());
                    }
                    o.put("descricao", o.optString("descricao")).put("subCategoriaTipo", o.optString("subCategoriaTipo"))
                            .put("checklist", o.optInt("checklist"));
                    lista.put(o);
                }
                return new JSONObject().put("ocorrencias", lista).toString();
            }

            case "buscaRoteiros.php":
                return new JSONObject().put("dadosRoteiro", roteirosAbertos(cel, exp)).toString();

            case "buscaMalotes20.php": {
                JSONObject roteiro = achar(exp.getJSONArray("roteiros"), "idRoteiro", p.get("idRoteiro"));
                exigir(roteiro != null && !fechados.contains("roteiro:" + idExp + ":" + p.get("idRoteiro")), "roteiro desconhecido ou já carregado");
                Set<String> noCelular = ids(p.get("malotes"), "malotes", "idMalote");
                JSONArray malotes = roteiro.getJSONArray("malotes"), novos = new JSONArray(), excluidos = new JSONArray();
                Set<String> doRoteiro = new HashSet<>();
                for (int i = 0; i < malotes.length(); i++) {
                    JSONObject m = malotes.getJSONObject(i);
                    doRoteiro.add(m.optString("idMalote"));
                    if (!noCelular.contains(m.optString("idMalote"))) {
                        novos.put(new JSONObject(m.toString()).put("idRoteiro", roteiro.getInt("idRoteiro")));
                    }
                }
                for (String id : noCelular) {
                    if (!doRoteiro.contains(id)) {
                        excluidos.put(new JSONObject().put("idMalote", Long.parseLong(id)));
                    }
                }
                return new JSONObject().put("excluidos", excluidos).put("dadosMalotes", novos).toString();
            }

            case "buscaMovimentacao70.php": {
                JSONArray bancos = exp.getJSONArray("bancos"), abertos = new JSONArray();
                for (int i = 0; i < bancos.length(); i++) {
                    if (!fechados.contains("banco:" + idExp + ":" + bancos.getJSONObject(i).optString("idMov"))) {
                        abertos.put(bancos.getJSONObject(i));
                    }
                }
                return new JSONObject().put("pontos", abertos).toString();
            }

            case "syncMalotes40_v5.php": { // a finished ponto: its pouches and occurrences
                JSONObject ponto = achar(exp.getJSONArray("pontos"), "idMov", p.get("idMov"));
                exigir(ponto != null, "ponto desconhecido");
                exigirMalotes(p.get("malotes"), ponto);
                new JSONObject(p.get("ocorrencias")).getJSONArray("ocorrencias");
                exigir(p.get("dtFinaliza") != null && p.get("dtFinaliza").matches("\\d{14}"), "data de saída inválida");
                fechados.add("ponto:" + idExp + ":" + ponto.optString("idMov"));
                return "ok";
            }

            case "syncAssinatura.php": {
                exigir(achar(exp.getJSONArray("pontos"), "idMov", p.get("idMov")) != null, "ponto desconhecido");
                String foto = p.containsKey("foto") ? p.get("foto") : "";
                int parte = Integer.parseInt(p.get("parte")), partes = Integer.parseInt(p.get("partes"));
                exigir(partes >= 1 && parte >= 1 && parte <= partes, "parte inválida");
                exigir(foto.length() == Integer.parseInt(p.get("tamanho")), "tamanho da parte não confere");
                String chave = p.get("idMov");
                if (parte == 1) {
                    partesAssinatura.put(chave, new String[partes]);
                }
                String[] pedacos = partesAssinatura.get(chave);
                exigir(pedacos != null && pedacos.length == partes, "assinatura sem a primeira parte");
                pedacos[parte - 1] = foto;
                if (parte < partes) {
                    return new JSONObject().put("confirma", "1").put("parte", parte).toString();
                }
                StringBuilder inteira = new StringBuilder();
                for (String pedaco : pedacos) {
                    exigir(pedaco != null, "falta parte da assinatura");
                    inteira.append(pedaco);
                }
                partesAssinatura.remove(chave);
                try {
                    exigir(Base64.getMimeDecoder().decode(inteira.toString()).length > 0, "assinatura vazia");
                } catch (IllegalArgumentException e) {
                    throw new Recusa("assinatura corrompida");
                }
                assinaturas.put(chave, inteira.toString());
                return new JSONObject().put("confirma", "1").put("idMov", Long.parseLong(chave)).toString();
            }

            case "syncMalotes20.php": { // a loaded car: route, plate, km and its pouches
                JSONObject roteiro = achar(exp.getJSONArray("roteiros"), "idRoteiro", p.get("idRoteiro"));
                exigir(roteiro != null, "roteiro desconhecido");
                exigir(achar(exp.getJSONArray("entregadores"), "idEntregador", p.get("idEntregador")) != null, "entregador desconhecido");
                exigir(p.get("placaVeiculo") != null && !p.get("placaVeiculo").isEmpty(), "placa não informada");
                exigirMalotes(p.get("malotes"), roteiro);
                fechados.add("roteiro:" + idExp + ":" + roteiro.optString("idRoteiro"));
                return "ok";
            }

            case "syncMalotes70.php": { // pouches handed back to a bank, with the receiver's signature
                JSONObject banco = p.containsKey("idMov") ? achar(exp.getJSONArray("bancos"), "idMov", p.get("idMov"))
                        : achar(exp.getJSONArray("bancos"), "idBanco", p.get("idBanco"));
                exigir(banco != null, "devolução desconhecida");
                exigir(p.get("assinatura") != null && !p.get("assinatura").isEmpty(), "devolução sem assinatura");
                exigirMalotes(p.get("malotes"), banco);
                fechados.add("banco:" + idExp + ":" + banco.optString("idMov"));
                return "ok";
            }

            case "gpsMulti.php":
            case "logMulti.php": {
                boolean gps = endpoint.equals("gpsMulti.php");
                JSONArray lista = new JSONObject(p.get(gps ? "posicoes" : "logs")).getJSONArray(gps ? "posicoes" : "logs");
                for (int i = 0; i < lista.length(); i++) {
                    JSONObject o = lista.getJSONObject(i);
                    if (gps) {
                        Double.parseDouble(o.optString("latitude"));
                        Double.parseDouble(o.optString("longitude"));
                        exigir(o.optString("dt_cadastro").length() > 0, "posição sem data");
                    } else {
                        exigir(o.getInt("tipoLog") >= 1 && o.getInt("tipoLog") <= 4, "tipo de log desconhecido");
                        exigir(o.optString("dtLog").length() > 0, "log sem data");
                    }
                }
                String campo = gps ? "posicoes" : "logs";
                estados.put(numCel, estado.put(campo, estado.optInt(campo) + lista.length()));
                return new JSONObject().put("confirma", "1").put("recebidos", lista.length()).toString();
            }

            default: // gpsEnableService, gpsDisableService, shutdownService, bootService
                if (endpoint.startsWith("gps")) {
                    estados.put(numCel, estado.put("gps", endpoint.equals("gpsEnableService.php") ? "ativo" : "inativo"));
                } else {
                    estados.put(numCel, estado.put("aparelho", endpoint.equals("bootService.php") ? "ligado" : "desligado"));
                }
                return "ok";
        }
    }

    // ---------------------------------------------------------------- helpers

    private static void exigir(boolean condicao, String motivo) {
        if (!condicao) {
            throw new Recusa(motivo);
        }
    }

    private static void exigirFolha(JSONObject folha, Map<String, String> p) throws JSONException {
        exigir(folha != null && folha.optString("idFolha").equals(p.get("idFolha")), "folha não está aberta");
    }

    /** Every pouch sent ({"malotes":[{idMalote,...}]}) must belong to the ponto, route or bank. */
    private static void exigirMalotes(String json, JSONObject dono) throws JSONException {
        exigir(json != null, "malotes não enviados");
        for (String id : ids(json, "malotes", "idMalote")) {
            exigir(achar(dono.getJSONArray("malotes"), "idMalote", id) != null, "malote " + id + " não pertence");
        }
    }

    /** The ids in {"chave":[{campo:id}]} (or a bare [...]); the text "null" (a list the app could not read) holds none. */
    private static Set<String> ids(String json, String chave, String campo) throws JSONException {
        Set<String> ids = new LinkedHashSet<>();
        if (json != null && !json.equals("null")) {
            JSONArray lista = json.trim().startsWith("[") ? new JSONArray(json) : new JSONObject(json).getJSONArray(chave);
            for (int i = 0; i < lista.length(); i++) {
                ids.add(lista.getJSONObject(i).optString(campo));
            }
        }
        return ids;
    }

    private static JSONObject achar(JSONArray lista, String campo, String valor) throws JSONException {
        for (int i = 0; valor != null && i < lista.length(); i++) {
            if (lista.getJSONObject(i).optString(campo).equals(valor)) {
                return lista.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONArray roteirosAbertos(JSONObject cel, JSONObject exp) throws JSONException {
        JSONArray roteiros = exp.getJSONArray("roteiros"), abertos = new JSONArray();
        for (int i = 0; i < roteiros.length(); i++) {
            JSONObject r = roteiros.getJSONObject(i);
            if (!fechados.contains("roteiro:" + cel.getString("idExp") + ":" + r.optString("idRoteiro"))) {
                abertos.put(new JSONObject().put("idRoteiro", r.getInt("idRoteiro")).put("nomeRoteiro", r.getString("nomeRoteiro")));
            }
        }
        return abertos;
    }
}
