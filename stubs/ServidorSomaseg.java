package br.com.tallevel.somaseg;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the company's server, which is not rebuilt: an HTTPS server on 127.0.0.1:443 that
 * answers each /mobile/... path the app calls, keeping its state in memory (seeded from
 * stubs/dados.json): login codes, sessions, arm state, events with their actions, requests received.
 * The login code stands for an SMS: it is printed and kept in ultimoCodigo.
 */
public class ServidorSomaseg {

    private final HttpsServer server;
    private final JSONArray contas;
    private final Map<String, String> codigos = new HashMap<>();
    private final Map<String, String> telefones = new HashMap<>();
    private final Map<String, String> sessoes = new HashMap<>();
    final List<JSONObject> eventos = new ArrayList<>();
    final List<JSONObject> solicitacoes = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    public volatile String ultimoCodigo;

    public static ServidorSomaseg inicia() throws Exception {
        return new ServidorSomaseg();
    }

    private ServidorSomaseg() throws Exception {
        contas = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/dados.json")), StandardCharsets.UTF_8)).getJSONArray("contas");
        for (int i = 0; i < contas.length(); i++) {
            JSONObject conta = contas.getJSONObject(i);
            JSONArray seed = conta.getJSONArray("eventos");
            for (int j = 0; j < seed.length(); j++) {
                JSONObject e = seed.getJSONObject(j);
                JSONObject evento = novoEvento(conta, e.getString("descricaoEvento"), e.getString("alarmeMensagem"));
                evento.put("dataHora", e.getString("dataHora")).put("nomeZona", e.getString("nomeZona")).put("providencias", e.getJSONArray("providencias"));
            }
        }

        char[] senha = "stubpass".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-tls.p12"))) {
            keyStore.load(in, senha);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, senha);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/mobile/", this::atende);
        server.start();
    }

    public void para() {
        server.stop(0);
    }

    private void atende(HttpExchange troca) {
        try {
            Map<String, String> p = new HashMap<>();
            for (String par : new String(troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                int igual = par.indexOf('=');
                if (igual > 0) p.put(par.substring(0, igual), URLDecoder.decode(par.substring(igual + 1), StandardCharsets.UTF_8));
            }
            String caminho = troca.getRequestURI().getPath().substring("/mobile/".length());
            JSONObject resposta;
            synchronized (this) {
                resposta = responde(caminho, p);
            }
            byte[] corpo = resposta.toString().getBytes(StandardCharsets.UTF_8);
            troca.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            troca.sendResponseHeaders(200, corpo.length);
            try (OutputStream out = troca.getResponseBody()) {
                out.write(corpo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            troca.close();
        }
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("message", "OK");
    }

    private static JSONObject mensagem(String mensagem) throws JSONException {
        return new JSONObject().put("message", mensagem);
    }

    private JSONObject responde(String caminho, Map<String, String> p) throws JSONException {
        switch (caminho) {
            case "getToken": return getToken(p.get("telefone"));
            case "validaCode": return validaCode(p.get("token"), p.get("code"));
            case "getAccounts": return getAccounts(p.get("token"));
        }
        JSONObject conta = conta(p.get("idEmpresa"), p.get("idConta"));
        if (caminho.equals("atualizaLocalizacaoPanico")) return atualizaLocalizacaoPanico(p);
        if (caminho.equals("getProvidenciasAlarme")) return providencias(p.get("idProvidencia"));
        if (caminho.equals("inspecao")) return registraResposta(p.get("idProvidencia"), "Resposta à inspeção: " + p.get("acao"));
        if (conta == null) return mensagem("Conta não encontrada");
        switch (caminho) {
            case "armadoDesarmado": return ok().put("armadoDesarmado", conta.getString("armadoDesarmado"));
            case "sac": return registraSolicitacao(conta, "sac", p.get("reclamacao"));
            case "comercial": return registraSolicitacao(conta, "comercial", p.get("solicitacao"));
            case "plano": return plano(conta);
            case "historico": return historico(conta);
            case "getUsuariosSContaSomaseg": return ok().put("usuarios", conta.getJSONArray("usuarios"));
            case "getZonasSContaSomaseg": return ok().put("zonas", conta.getJSONArray("zonas"));
            case "getFotosSContaSomaseg": return ok().put("fotos", conta.getJSONArray("fotos"));
        }
        // Every other path acts for the user and needs the session of the account's phone.
        if (!conta.getString("telefone").equals(sessoes.get(p.get("token")))) {
            // A refused notification switch tells which setting it refused, so the app can put it back.
            return mensagem("Sessão inválida").put("situacao", p.get("ativaDesativa"));
        }
        switch (caminho) {
            case "armarDesarmar": return armarDesarmar(conta, p.get("senha"), p.get("valor"));
            case "geraAlarmePanic": return evento(conta, "Pânico", p).put("idMessage", ultimoEvento().getString("idProvidencia"));
            case "emergencia": return evento(conta, "MEDICA".equals(p.get("acao")) ? "Emergência médica" : "Pane veicular", p).put("acao", p.get("acao"));
            case "entradaAssistida": return evento(conta, "Entrada assistida solicitada", p);
            case "entradaSegura": return entradaSegura(conta, p);
            case "habilitaDesabilitaNotificacao": conta.put("pushAtiva", Integer.parseInt(p.get("ativaDesativa"))); return ok();
            case "os": return registraSolicitacao(conta, "os", p.get("data").isEmpty() ? "" : p.get("data") + " " + p.get("descricao"));
            case "boleto": return ok().put("boletos", conta.getJSONArray("boletos"));
            case "pgm": return senhaConfere(conta, p) ? ok().put("pgms", conta.getJSONArray("pgms")) : mensagem("Senha inválida");
            case "automacao": return automacao(conta, p);
            case "aceitarAlarme": return registraResposta(p.get("idMsg"), "Alarme aceito pelo usuário");
            case "ignorarTratamento": return registraResposta(p.get("idMsg"), "Tratamento ignorado pelo usuário");
        }
        return mensagem("Caminho desconhecido");
    }

    private JSONObject getToken(String telefone) throws JSONException {
        for (int i = 0; i < contas.length(); i++) {
            if (contas.getJSONObject(i).getString("telefone").equals(telefone)) {
                String token = UUID.randomUUID().toString();
                ultimoCodigo = String.format("%04d", random.nextInt(10000));
                codigos.put(token, ultimoCodigo);
                telefones.put(token, telefone);
                System.out.println("Código de acesso para " + telefone + ": " + ultimoCodigo);
                return ok().put("token", token);
            }
        }
        return mensagem("Telefone não cadastrado");
    }

    private JSONObject validaCode(String token, String code) throws JSONException {
        if (code == null || !code.equals(codigos.get(token))) return mensagem("Código inválido");
        codigos.remove(token);
        sessoes.put(token, telefones.get(token));
        return ok();
    }

    private JSONObject getAccounts(String token) throws JSONException {
        String telefone = sessoes.get(token);
        if (telefone == null) return mensagem("Sessão inválida");
        JSONArray lista = new JSONArray();
        for (int i = 0; i < contas.length(); i++) {
            JSONObject conta = contas.getJSONObject(i);
            if (!conta.getString("telefone").equals(telefone)) continue;
            JSONObject dados = new JSONObject();
            for (String chave : new String[]{"idEmpresa", "idConta", "nomeConta", "noParticao", "temPanico", "temCamera", "temOs",
                    "temHistorico", "temMakaw", "temBoleto", "temSac", "temComercial", "temAutomacao", "temPgm", "temEmergencia",
                    "temPaneVeicular", "temEntradaSegura", "temEntradaAssistida", "pushAtiva", "temUsuario", "temZona", "temFoto",
                    "temContrato", "cameras"}) {
                dados.put(chave, conta.get(chave));
            }
            lista.put(dados);
        }
        return ok().put("contas", lista);
    }

    JSONObject conta(String idEmpresa, String idConta) throws JSONException {
        for (int i = 0; i < contas.length(); i++) {
            JSONObject conta = contas.getJSONObject(i);
            if (conta.getString("idEmpresa").equals(idEmpresa) && conta.getString("idConta").equals(idConta)) return conta;
        }
        return null;
    }

    private boolean senhaConfere(JSONObject conta, Map<String, String> p) throws JSONException {
        return conta.getString("senha").equals(p.get("senha"));
    }

    private JSONObject novoEvento(JSONObject conta, String descricao, String alarmeMensagem) throws JSONException {
        JSONObject evento = new JSONObject()
                .put("idProvidencia", String.valueOf(eventos.size() + 1))
                .put("idConta", conta.getString("idConta"))
                .put("descricaoEvento", descricao)
                .put("dataHora", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()))
                .put("nomeUsuario", "Aplicativo")
                .put("nomeZona", "")
                .put("nomeParticao", "Partição " + conta.getString("noParticao"))
                .put("alarmeMensagem", alarmeMensagem)
                .put("providencias", new JSONArray())
                .put("concluido", false);
        eventos.add(evento);
        return evento;
    }

    private JSONObject ultimoEvento() {
        return eventos.get(eventos.size() - 1);
    }

    JSONObject evento(String id) throws JSONException {
        for (JSONObject evento : eventos) {
            if (evento.getString("idProvidencia").equals(id)) return evento;
        }
        return null;
    }

    /** An event with the user's position, if the request had one (0, 0 stands for none). */
    private JSONObject evento(JSONObject conta, String descricao, Map<String, String> p) throws JSONException {
        JSONObject evento = novoEvento(conta, descricao, "A");
        boolean semLocalizacao = p.get("latitude") == null || (Double.parseDouble(p.get("latitude")) == 0 && Double.parseDouble(p.get("longitude")) == 0);
        if (!semLocalizacao) {
            evento.put("latitude", Double.parseDouble(p.get("latitude"))).put("longitude", Double.parseDouble(p.get("longitude")));
        }
        return ok().put("semLocalizacao", semLocalizacao ? "1" : "0");
    }

    private JSONObject armarDesarmar(JSONObject conta, String senha, String valor) throws JSONException {
        if (!conta.getString("senha").equals(senha)) return mensagem("Senha inválida");
        if (!"ARMADO".equals(valor) && !"DESARMADO".equals(valor)) return mensagem("Comando inválido");
        conta.put("armadoDesarmado", valor);
        novoEvento(conta, "ARMADO".equals(valor) ? "Armado pelo aplicativo" : "Desarmado pelo aplicativo", "M");
        return ok();
    }

    private JSONObject atualizaLocalizacaoPanico(Map<String, String> p) throws JSONException {
        JSONObject evento = evento(p.get("idMessagePanico"));
        if (evento == null) return mensagem("Pânico não encontrado");
        if (evento.getBoolean("concluido")) return mensagem("CONCLUIDO");
        if ("1".equals(p.get("apenasVerificaStatusProvidencia"))) return ok();
        evento.put("latitude", Double.parseDouble(p.get("latitude"))).put("longitude", Double.parseDouble(p.get("longitude")));
        evento.getJSONArray("providencias").put("Localização atualizada: " + p.get("latitude") + ", " + p.get("longitude"));
        return ok();
    }

    /** The monitoring operator closes an event; the panic's next location update is then answered CONCLUIDO. */
    public synchronized void concluiEvento(String id) throws JSONException {
        evento(id).put("concluido", true).getJSONArray("providencias").put("Atendimento concluído");
    }

    /** The monitoring centre raises an alarm on an account; its id is the idMsg of the push. */
    public synchronized String disparaAlarme(String idEmpresa, String idConta, String descricao) throws JSONException {
        return novoEvento(conta(idEmpresa, idConta), descricao, "A").getString("idProvidencia");
    }

    private JSONObject entradaSegura(JSONObject conta, Map<String, String> p) throws JSONException {
        if (!senhaConfere(conta, p)) return mensagem("Senha inválida");
        return evento(conta, "NAOSEGURA".equals(p.get("acao")) ? "Entrada não segura" : "Entrada segura", p);
    }

    private JSONObject registraSolicitacao(JSONObject conta, String tipo, String texto) throws JSONException {
        if (texto == null || texto.trim().isEmpty()) return mensagem("Solicitação vazia");
        solicitacoes.add(new JSONObject().put("tipo", tipo).put("idConta", conta.getString("idConta")).put("texto", texto));
        return ok();
    }

    private JSONObject plano(JSONObject conta) throws JSONException {
        JSONArray servicos = conta.getJSONArray("servicos");
        int totalQtd = 0;
        double totalValor = 0;
        for (int i = 0; i < servicos.length(); i++) {
            totalQtd += servicos.getJSONObject(i).getInt("qtd");
            totalValor += servicos.getJSONObject(i).getInt("qtd") * servicos.getJSONObject(i).getDouble("valor");
        }
        return ok().put("countServicos", servicos.length()).put("servicos", servicos)
                .put("totalQtd", String.valueOf(totalQtd)).put("totalValor", String.format("%.2f", totalValor));
    }

    private JSONObject historico(JSONObject conta) throws JSONException {
        JSONArray lista = new JSONArray();
        for (int i = eventos.size() - 1; i >= 0; i--) {
            if (eventos.get(i).getString("idConta").equals(conta.getString("idConta"))) lista.put(eventos.get(i));
        }
        return ok().put("eventos", lista);
    }

    private JSONObject providencias(String id) throws JSONException {
        JSONObject evento = evento(id);
        if (evento == null) return mensagem("Evento não encontrado");
        JSONArray lista = new JSONArray();
        JSONArray providencias = evento.getJSONArray("providencias");
        for (int i = 0; i < providencias.length(); i++) {
            lista.put(new JSONObject().put("descricaoProvidencia", providencias.getString(i)));
        }
        return ok().put("countProvidencias", lista.length()).put("providencias", lista);
    }

    private JSONObject registraResposta(String id, String providencia) throws JSONException {
        JSONObject evento = evento(id);
        if (evento == null) return mensagem("Alarme não encontrado");
        evento.getJSONArray("providencias").put(providencia);
        return ok();
    }

    private JSONObject automacao(JSONObject conta, Map<String, String> p) throws JSONException {
        if (!senhaConfere(conta, p)) return mensagem("Senha inválida");
        JSONArray pgms = conta.getJSONArray("pgms");
        for (int i = 0; i < pgms.length(); i++) {
            if (pgms.getJSONObject(i).getString("numero").equals(p.get("parametro"))) {
                pgms.getJSONObject(i).put("estado", "LIGAR".equals(p.get("comando")) ? "LIGADO" : "DESLIGADO");
                return ok();
            }
        }
        return mensagem("Saída não encontrada");
    }
}
