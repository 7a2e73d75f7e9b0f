package servidor;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Substituto local do servidor da empresa (não faz parte do aplicativo): um servidor HTTP em
 * 127.0.0.1:8089, o endereço do recurso "url" do aplicativo, que atende todas as chamadas da API
 * (login, sincronização do roteiro, check-in, fotos, pesquisa, chamados, biblioteca, rastreador, log
 * e downloads) a partir do seu próprio arquivo de dados, seed.json, ao lado desta classe. As datas
 * do arquivo são marcas ({hoje}, {hoje-1}, {agora-2}, {diasemana+1}) trocadas pela data do dia no
 * momento de cada resposta. Confere login e senha, guarda o que o aplicativo envia (em memória e os
 * arquivos em target/servidor/) e devolve o que guardou (chamados na atualização, check-ins do dia
 * na sincronização, arquivos no download).
 *
 * Uso nos testes: {@link #inicia()} uma vez, {@link #limpa()} entre testes, e as leituras
 * {@link #checkins()}, {@link #pesquisas()}, {@link #chamados()}, {@link #fotos()},
 * {@link #arquivos()}, {@link #recebidos(String)} e {@link #chamadas()}. Todas passam pelo próprio
 * servidor (caminhos /_servidor/...), de modo que valem de qualquer class loader do mesmo processo
 * (cada sandbox do Robolectric tem o seu) e também com o servidor iniciado à parte por
 * {@link #main(String[])}.
 */
public class ServidorLocal {

    public static final int PORTA = 8089;

    /** Texto de sucesso de login e sincronização (recurso mensagem_servidor do aplicativo). */
    private static final String SUCESSO = "SUCESSO";

    /** Chaves de lista da sincronização que seguem as lojas do roteiro da pessoa (mais a loja 0). */
    private static final Set<String> POR_LOJA = Set.of("FORMULARIO", "VINCULOPRODUTO", "VINCULO_FLOOR_SHARE",
            "POSITIVACAO_POP", "INFOMERCHAN", "INFOMERCHAN_MATERIAL", "INFOMERCHAN_SKU", "PAREDAOVINCULOLOJA",
            "MOBILIARIORETORNO", "MOBILIARIO_RETORNO");

    /** Chaves de lista da sincronização que seguem a pessoa (codPessoa 0 vale para todos). */
    private static final Set<String> POR_PESSOA = Set.of("ROTEIRO", "CALENDARIO_ROTEIRO", "STATUS_INFOVENDAS",
            "BIBLIOTECA");

    private static final Pattern MARCA_DATA = Pattern.compile("\\{(hoje|agora|diasemana)([+-]\\d+)?\\}");

    /** Imagem PNG de 1x1 servida a quem pede /imagens/... (fotos de mensagens, notas, paredões). */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    private static boolean mIniciado;

    private final JsonObject mSeed;
    private final File mPasta;
    private final Map<String, List<JsonElement>> mRecebidos = new ConcurrentHashMap<>();
    private final List<JsonObject> mChamados = new CopyOnWriteArrayList<>();
    private final List<JsonObject> mDetalhes = new CopyOnWriteArrayList<>();
    private final List<JsonObject> mCheckins = new CopyOnWriteArrayList<>();
    private final List<JsonObject> mBlacklist = new CopyOnWriteArrayList<>();
    private final Map<String, String> mConfiguracao = new ConcurrentHashMap<>();
    private final Map<String, File> mArquivos = new ConcurrentHashMap<>();
    private final Set<Integer> mBibliotecaLida = ConcurrentHashMap.newKeySet();
    private volatile String mVersao;
    private volatile boolean mRecusaFotos;

    private ServidorLocal(JsonObject seed, File pasta) {
        mSeed = seed;
        mPasta = pasta;
        reinicia();
    }

    // ------------------------------------------------------------------ início e API dos testes

    /**
     * Sobe o servidor uma vez por processo, com threads daemon. Se a porta já estiver ocupada por
     * outra instância (outro class loader ou o main), passa a usá-la.
     */
    public static synchronized void inicia() {
        if (mIniciado)
            return;
        try {
            File base = new File(System.getProperty("basedir", System.getProperty("user.dir")));
            ServidorLocal servidor = new ServidorLocal(carregaSeed(base), new File(base, "target/servidor"));
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORTA), 50);
            http.createContext("/", servidor::atende);
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "servidor-local");
                t.setDaemon(true);
                return t;
            }));
            // O despachante do HttpServer herda o daemon de quem chama start().
            Thread partida = new Thread(http::start);
            partida.setDaemon(true);
            partida.start();
            partida.join();
        } catch (BindException e) {
            controle("ping", "");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        mIniciado = true;
    }

    /** Inicia o servidor fora dos testes e fica no ar até o processo ser encerrado. */
    public static void main(String[] args) throws Exception {
        inicia();
        System.out.println("Servidor local em http://127.0.0.1:" + PORTA + "/");
        Thread.currentThread().join();
    }

    /** Volta ao estado do seed: esquece o recebido, a versão, o blacklist e as configurações mudadas. */
    public static void limpa() {
        controle("limpa", "");
    }

    /** Versão que o login e a sincronização passam a responder em VERSAOAPP. */
    public static void versaoApp(String versao) {
        controle("versao", versao);
    }

    /** Acrescenta ao BLACKLIST da sincronização um aplicativo bloqueado. */
    public static void bloqueia(String nomeApp, String pacote) {
        controle("bloqueia", nomeApp + "\n" + pacote);
    }

    /** Muda (ou cria) uma chave de CONFIGURACAO da sincronização, como "CHECKIN" ou "LIMITE TEMPO CHECKIN". */
    public static void configura(String tipo, String valor) {
        controle("configura", tipo + "\n" + valor);
    }

    /** O suporte responde no chamado: um detalhe de agora, de outra pessoa, ainda não lido. */
    public static void respondeChamado(long codAtendimento, String texto) {
        controle("responde", codAtendimento + "\n" + texto);
    }

    /** Passa a recusar as fotos enviadas (status diferente de "OK") até o próximo limpa(). */
    public static void recusaFotos() {
        controle("recusaFotos", "");
    }

    /** Linhas de check-in/checkout recebidas (dadosJson do envio de check-in). */
    public static List<JsonObject> checkins() {
        return objetos("checkin");
    }

    /** Envios de pesquisa recebidos, cada um o dadosJson ({"PESQUISA": {...}}) com "codPessoa" ao lado. */
    public static List<JsonObject> pesquisas() {
        return objetos("pesquisa");
    }

    /** Chamados recebidos (ATENDIMENTO_CHAMADO), na ordem de chegada. */
    public static List<JsonObject> chamados() {
        return objetos("chamado");
    }

    /** Fotos recebidas, gravadas em target/servidor/fotos/&lt;codLoja&gt;/. */
    public static List<File> fotos() {
        return arquivosDe("foto");
    }

    /** Anexos de chamado recebidos, gravados em target/servidor/arquivos/. */
    public static List<File> arquivos() {
        return arquivosDe("anexo");
    }

    /**
     * O que chegou de um tipo, como texto JSON: "checkin", "pesquisa", "foto", "chamado", "anexo",
     * "notificacao", "lido_atendimento", "lido_biblioteca", "tracker", "log", "download".
     */
    public static List<String> recebidos(String tipo) {
        List<String> lista = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(controle("recebidos", tipo)).getAsJsonArray())
            lista.add(e.toString());
        return lista;
    }

    /** Caminhos chamados pelo aplicativo, na ordem. */
    public static List<String> chamadas() {
        List<String> lista = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(controle("recebidos", "chamada")).getAsJsonArray())
            lista.add(e.getAsString());
        return lista;
    }

    private static List<JsonObject> objetos(String tipo) {
        List<JsonObject> lista = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(controle("recebidos", tipo)).getAsJsonArray())
            lista.add(e.getAsJsonObject());
        return lista;
    }

    private static List<File> arquivosDe(String tipo) {
        List<File> lista = new ArrayList<>();
        for (JsonObject o : objetos(tipo))
            lista.add(new File(o.get("caminho").getAsString()));
        return lista;
    }

    /** Chamada de controle ao servidor em execução: POST /_servidor/&lt;acao&gt; com o valor no corpo. */
    private static String controle(String acao, String valor) {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:" + PORTA + "/_servidor/" + acao).openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            try (OutputStream out = con.getOutputStream()) {
                out.write(valor.getBytes(StandardCharsets.UTF_8));
            }
            if (con.getResponseCode() != 200)
                throw new IllegalStateException("servidor local respondeu " + con.getResponseCode() + " a " + acao);
            try (InputStream in = con.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static JsonObject carregaSeed(File base) throws IOException {
        InputStream in = ServidorLocal.class.getResourceAsStream("seed.json");
        byte[] dados = in != null ? in.readAllBytes() : Files.readAllBytes(new File(base, "stubs/server/servidor/seed.json").toPath());
        return JsonParser.parseString(new String(dados, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    // ------------------------------------------------------------------ estado

    private synchronized void reinicia() {
        mRecebidos.clear();
        mChamados.clear();
        mDetalhes.clear();
        mCheckins.clear();
        mBlacklist.clear();
        mConfiguracao.clear();
        mArquivos.clear();
        mBibliotecaLida.clear();
        mRecusaFotos = false;
        mVersao = mSeed.get("versaoApp").getAsString();
        JsonObject sinc = mSeed.getAsJsonObject("sincronizacao");
        for (JsonElement e : sinc.getAsJsonArray("ATENDIMENTO"))
            mChamados.add(e.getAsJsonObject().deepCopy());
        for (JsonElement e : sinc.getAsJsonArray("ATENDIMENTO_DETALHE"))
            mDetalhes.add(e.getAsJsonObject().deepCopy());
        apaga(mPasta);
    }

    private static void apaga(File f) {
        File[] filhos = f.listFiles();
        if (filhos != null)
            for (File filho : filhos)
                apaga(filho);
        f.delete();
    }

    private void guarda(String tipo, JsonElement valor) {
        mRecebidos.computeIfAbsent(tipo, k -> new CopyOnWriteArrayList<>()).add(valor);
    }

    // ------------------------------------------------------------------ atendimento HTTP

    private void atende(HttpExchange troca) throws IOException {
        try {
            String caminho = troca.getRequestURI().getPath();
            byte[] corpo = troca.getRequestBody().readAllBytes();
            if (caminho.startsWith("/_servidor/")) {
                responde(troca, 200, "text/plain; charset=UTF-8",
                        controla(caminho.substring("/_servidor/".length()), new String(corpo, StandardCharsets.UTF_8))
                                .getBytes(StandardCharsets.UTF_8));
                return;
            }
            guarda("chamada", new JsonPrimitive(caminho));
            if (caminho.startsWith("/imagens/")) {
                responde(troca, 200, "image/png", PNG);
                return;
            }
            Map<String, String> campos = new LinkedHashMap<>();
            List<Arquivo> arquivos = new ArrayList<>();
            le(troca.getRequestHeaders().getFirst("Content-Type"), corpo, campos, arquivos);

            switch (caminho) {
                case "/mobileretrofit/dadosJsonLogin.php":
                    json(troca, login(campos));
                    break;
                case "/mobileretrofit/dadosJsonRoteiroTeste.php":
                    json(troca, sincronizacao(campos));
                    break;
                case "/mobileretrofit/dadosJsonCheckin.php":
                    json(troca, checkin(campos));
                    break;
                case "/images/fotoPHPPasta.php":
                case "/images/salva_foto_2.php":
                    json(troca, foto(campos, arquivos));
                    break;
                case "/mobileretrofit/dadosJsonPesquisa.php":
                    json(troca, pesquisa(campos));
                    break;
                case "/mobileretrofit/dadosJsonAtendimento.php":
                    json(troca, atendimento(campos));
                    break;
                case "/mobileretrofit/dadosJsonAtendimentoNotificacao.php":
                    json(troca, notificacao(campos));
                    break;
                case "/mobileretrofit/dadosJsonAtendimentoLido.php":
                    json(troca, atendimentoLido(campos));
                    break;
                case "/mobileretrofit/gravaArquivoAtendimento.php":
                    json(troca, anexo(arquivos));
                    break;
                case "/mobileretrofit/dadosJsonEnviarAtendimento.php":
                    json(troca, chamado(campos));
                    break;
                case "/mobileretrofit/dadosJsonBibliotecaLido.php":
                    json(troca, bibliotecaLida(campos));
                    break;
                case "/mobileretrofit/dadosJsonTracker.php":
                    json(troca, tracker(campos));
                    break;
                case "/mobileretrofit/gravaLog.php":
                    json(troca, log(arquivos));
                    break;
                case "/mobileretrofit/novaversao/downloadVersao.php":
                    guarda("download", new JsonPrimitive(caminho));
                    responde(troca, 200, "application/vnd.android.package-archive", apk());
                    break;
                case "/mobileretrofit/biblioteca/downloadArquivo.php":
                case "/mobileretrofit/atendimento/downloadArquivo.php":
                    download(troca, caminho, campos.get("nomeArquivo"));
                    break;
                default:
                    responde(troca, 404, "application/json; charset=UTF-8", "{}".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            responde(troca, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            troca.close();
        }
    }

    private String controla(String acao, String valor) {
        String[] partes = valor.split("\n", 2);
        switch (acao) {
            case "limpa":
                reinicia();
                break;
            case "versao":
                mVersao = valor;
                break;
            case "bloqueia":
                JsonObject app = new JsonObject();
                app.addProperty("nomeApp", partes[0]);
                app.addProperty("packge", partes[1]);
                mBlacklist.add(app);
                break;
            case "configura":
                mConfiguracao.put(partes[0], partes[1]);
                break;
            case "responde":
                JsonObject resposta = new JsonObject();
                resposta.addProperty("codAtendimentoDetalhe", Long.parseLong(partes[0]) * 100 + mDetalhes.size());
                resposta.addProperty("codAtendimento", Long.parseLong(partes[0]));
                resposta.addProperty("data", resolve("{agora}"));
                resposta.addProperty("descricao", partes[1]);
                for (String vazio : List.of("anexo", "tipoAnexo", "dataAnexo"))
                    resposta.addProperty(vazio, "");
                resposta.addProperty("codPessoa", 900);
                resposta.addProperty("nomPessoa", "Suporte TI");
                resposta.addProperty("flLido", 0);
                mDetalhes.add(resposta);
                break;
            case "recusaFotos":
                mRecusaFotos = true;
                break;
            case "recebidos":
                JsonArray lista = new JsonArray();
                mRecebidos.getOrDefault(valor, List.of()).forEach(lista::add);
                return lista.toString();
        }
        return "OK";
    }

    // ------------------------------------------------------------------ chamadas do aplicativo

    /** L1: confere login e senha; devolve MENSAGEM, VERSAOAPP e LOGIN. */
    private JsonObject login(Map<String, String> campos) {
        JsonObject pessoa = autentica(campos.get("login"), campos.get("senha"));
        JsonObject resposta = mensagem(pessoa != null ? SUCESSO : "Login ou senha inválidos!");
        JsonArray login = new JsonArray();
        if (pessoa != null)
            login.add(pessoa.deepCopy());
        resposta.add("LOGIN", login);
        return resposta;
    }

    /**
     * R2: confere login e senha e devolve todas as listas da sincronização (vazias quando o login
     * falha, pois o aplicativo grava parte delas antes de olhar a mensagem).
     */
    private JsonObject sincronizacao(Map<String, String> campos) {
        JsonObject pessoa = autentica(campos.get("login"), campos.get("senha"));
        JsonObject resposta = mensagem(pessoa != null ? SUCESSO : "Login ou senha inválidos!");
        JsonObject sinc = mSeed.getAsJsonObject("sincronizacao");
        int codPessoa = pessoa != null ? pessoa.get("codPessoa").getAsInt() : -1;

        Set<Integer> lojas = new HashSet<>();
        lojas.add(0);
        for (JsonElement e : sinc.getAsJsonArray("ROTEIRO"))
            if (inteiro(e, "codPessoa") == codPessoa)
                lojas.add(inteiro(e, "codLoja"));

        for (Map.Entry<String, JsonElement> chave : sinc.entrySet()) {
            JsonArray lista = new JsonArray();
            if (pessoa != null)
                for (JsonElement e : chave.getValue().getAsJsonArray()) {
                    if (POR_LOJA.contains(chave.getKey()) && !lojas.contains(inteiro(e, "codLoja")))
                        continue;
                    if (POR_PESSOA.contains(chave.getKey()) && inteiro(e, "codPessoa") != 0 && inteiro(e, "codPessoa") != codPessoa)
                        continue;
                    lista.add(e.deepCopy());
                }
            resposta.add(chave.getKey(), lista);
        }
        if (pessoa != null) {
            resposta.add("ATENDIMENTO", chamadosDe(codPessoa));
            resposta.add("ATENDIMENTO_DETALHE", detalhesDe(resposta.getAsJsonArray("ATENDIMENTO")));
            resposta.add("CHECKINOUT", checkinsDoDia(codPessoa));
            mBlacklist.forEach(app -> resposta.getAsJsonArray("BLACKLIST").add(app.deepCopy()));
            for (Map.Entry<String, String> cfg : mConfiguracao.entrySet()) {
                JsonArray configuracoes = resposta.getAsJsonArray("CONFIGURACAO");
                configuracoes.asList().removeIf(c -> cfg.getKey().equals(c.getAsJsonObject().get("tipoConfiguracao").getAsString()));
                JsonObject c = new JsonObject();
                c.addProperty("tipoConfiguracao", cfg.getKey());
                c.addProperty("descricaoConfiguracao", cfg.getValue());
                configuracoes.add(c);
            }
            for (JsonElement b : resposta.getAsJsonArray("BIBLIOTECA"))
                if (mBibliotecaLida.contains(inteiro(b, "codBiblioteca")))
                    b.getAsJsonObject().addProperty("flLido", 1);
        }
        return resposta;
    }

    /** C1: guarda as linhas de check-in/checkout (dadosJson é um array). */
    private JsonObject checkin(Map<String, String> campos) {
        JsonArray linhas = JsonParser.parseString(campos.getOrDefault("dadosJson", "[]")).getAsJsonArray();
        if (linhas.isEmpty())
            return status("Nenhum check-in recebido.");
        for (JsonElement e : linhas) {
            JsonObject linha = e.getAsJsonObject();
            guarda("checkin", linha);
            mCheckins.removeIf(c -> inteiro(c, "codPessoa") == inteiro(linha, "codPessoa")
                    && inteiro(c, "codLoja") == inteiro(linha, "codLoja")
                    && inteiro(c, "tipoCheckinOut") == inteiro(linha, "tipoCheckinOut")
                    && texto(c, "data").startsWith(texto(linha, "data").substring(0, Math.min(10, texto(linha, "data").length()))));
            JsonObject guardada = linha.deepCopy();
            guardada.addProperty("flEnviado", 1);
            mCheckins.add(guardada);
        }
        return status("OK");
    }

    /** P1: uma foto por envio (codLoja, data_celular, files[]), gravada em fotos/&lt;codLoja&gt;/. */
    private JsonObject foto(Map<String, String> campos, List<Arquivo> arquivos) throws IOException {
        if (arquivos.isEmpty())
            return status("Nenhuma foto recebida.");
        if (mRecusaFotos)
            return status("Foto recusada.");
        for (Arquivo a : arquivos) {
            File f = grava("fotos/" + campos.getOrDefault("codLoja", "0"), a);
            JsonObject o = new JsonObject();
            o.addProperty("codLoja", campos.get("codLoja"));
            o.addProperty("data_celular", campos.get("data_celular"));
            o.addProperty("nome", a.nome());
            o.addProperty("caminho", f.getAbsolutePath());
            guarda("foto", o);
        }
        return status("OK");
    }

    /** S1: guarda o dadosJson da visita (ou do formulário do promotor). */
    private JsonObject pesquisa(Map<String, String> campos) {
        JsonElement dados = JsonParser.parseString(campos.getOrDefault("dadosJson", "null"));
        if (!dados.isJsonObject())
            return status("Pesquisa não recebida.");
        JsonObject o = dados.getAsJsonObject();
        o.addProperty("codPessoa", campos.get("codPessoa"));
        guarda("pesquisa", o);
        return status("OK");
    }

    /** A1: os chamados da pessoa do login, com os detalhes. */
    private JsonObject atendimento(Map<String, String> campos) {
        JsonObject resposta = new JsonObject();
        int codPessoa = -1;
        for (JsonElement p : mSeed.getAsJsonArray("promotores"))
            if (texto(p, "usuarioMobile").equals(campos.get("login")))
                codPessoa = inteiro(p, "codPessoa");
        JsonArray chamados = chamadosDe(codPessoa);
        resposta.add("ATENDIMENTO", chamados);
        resposta.add("ATENDIMENTO_DETALHE", detalhesDe(chamados));
        return resposta;
    }

    /** A2: "OK" quando algum chamado que o aparelho tem ganhou detalhe mais novo que a data dele. */
    private JsonObject notificacao(Map<String, String> campos) {
        JsonArray doAparelho = JsonParser.parseString(campos.getOrDefault("NOTIFICATION_ATENDIMENTO", "[]")).getAsJsonArray();
        guarda("notificacao", doAparelho);
        Map<Long, String> ultima = new LinkedHashMap<>();
        for (JsonElement e : doAparelho)
            ultima.put(e.getAsJsonObject().get("codAtendimento").getAsLong(), texto(e, "data"));
        for (JsonObject d : mDetalhes) {
            long cod = d.get("codAtendimento").getAsLong();
            if (ultima.containsKey(cod) && resolve(texto(d, "data")).compareTo(ultima.get(cod)) > 0)
                return status("OK");
        }
        return status("SEM NOVIDADES");
    }

    /** A3: marca como lidos os detalhes informados. */
    private JsonObject atendimentoLido(Map<String, String> campos) {
        JsonArray lidos = JsonParser.parseString(campos.getOrDefault("LIDO_ATENDIMENTO", "[]")).getAsJsonArray();
        guarda("lido_atendimento", lidos);
        for (JsonElement e : lidos)
            for (JsonObject d : mDetalhes)
                if (d.get("codAtendimentoDetalhe").getAsLong() == e.getAsJsonObject().get("codAtendimentoDetalhe").getAsLong())
                    d.addProperty("flLido", 1);
        return status("OK");
    }

    /** A4: anexo de chamado (codPessoa, files[]), gravado em arquivos/ e servido depois por D3. */
    private JsonObject anexo(List<Arquivo> arquivos) throws IOException {
        if (arquivos.isEmpty())
            return status("Nenhum arquivo recebido.");
        for (Arquivo a : arquivos) {
            File f = grava("arquivos", a);
            mArquivos.put(a.nome(), f);
            JsonObject o = new JsonObject();
            o.addProperty("nome", a.nome());
            o.addProperty("caminho", f.getAbsolutePath());
            guarda("anexo", o);
        }
        return status("OK");
    }

    /** A5: chamado novo ou resposta a um existente; os detalhes entram na lista do chamado. */
    private JsonObject chamado(Map<String, String> campos) {
        JsonElement dados = JsonParser.parseString(campos.getOrDefault("ATENDIMENTO_CHAMADO", "null"));
        if (!dados.isJsonObject())
            return status("Chamado não recebido.");
        JsonObject recebido = dados.getAsJsonObject();
        guarda("chamado", recebido);
        long cod = recebido.get("codAtendimento").getAsLong();
        if (mChamados.stream().noneMatch(c -> c.get("codAtendimento").getAsLong() == cod)) {
            JsonObject novo = new JsonObject();
            for (String chave : List.of("codAtendimento", "codTipoAtendimento", "desProduto", "codPessoa", "codDepartamento", "codLoja", "data", "flStatus"))
                if (recebido.has(chave))
                    novo.add(chave, recebido.get(chave));
            mChamados.add(novo);
        }
        if (recebido.has("mListaDetalhe"))
            for (JsonElement d : recebido.getAsJsonArray("mListaDetalhe"))
                mDetalhes.add(d.getAsJsonObject().deepCopy());
        return status("OK");
    }

    /** B1: o documento da biblioteca passa a vir lido na sincronização. */
    private JsonObject bibliotecaLida(Map<String, String> campos) {
        JsonElement dados = JsonParser.parseString(campos.getOrDefault("dadosJson", "null"));
        if (!dados.isJsonObject())
            return status("Documento não recebido.");
        guarda("lido_biblioteca", dados);
        mBibliotecaLida.add(inteiro(dados, "codBiblioteca"));
        return status("OK");
    }

    /** T1: posições do rastreador (dadosJson é um array). */
    private JsonObject tracker(Map<String, String> campos) {
        JsonArray posicoes = JsonParser.parseString(campos.getOrDefault("dadosJson", "[]")).getAsJsonArray();
        posicoes.forEach(p -> guarda("tracker", p));
        return status("OK");
    }

    /** G1: arquivo de log (files[]), gravado em logs/. */
    private JsonObject log(List<Arquivo> arquivos) throws IOException {
        for (Arquivo a : arquivos) {
            File f = grava("logs", a);
            JsonObject o = new JsonObject();
            o.addProperty("nome", a.nome());
            o.addProperty("caminho", f.getAbsolutePath());
            guarda("log", o);
        }
        return status("OK");
    }

    /** D2/D3: arquivo por nome, dos anexos recebidos ou dos arquivos do seed; 404 se não houver. */
    private void download(HttpExchange troca, String caminho, String nome) throws IOException {
        JsonObject arquivosSeed = mSeed.getAsJsonObject("arquivos");
        byte[] dados = null;
        if (nome != null && mArquivos.containsKey(nome))
            dados = Files.readAllBytes(mArquivos.get(nome).toPath());
        else if (nome != null && arquivosSeed.has(nome))
            dados = arquivosSeed.get(nome).getAsString().getBytes(StandardCharsets.UTF_8);
        JsonObject o = new JsonObject();
        o.addProperty("caminho", caminho);
        o.addProperty("nomeArquivo", nome);
        guarda("download", o);
        if (dados == null)
            responde(troca, 404, "application/json; charset=UTF-8", "{}".getBytes(StandardCharsets.UTF_8));
        else
            responde(troca, 200, "application/octet-stream", dados);
    }

    /** D1: um pacote (zip) com a versão publicada, para a atualização do aplicativo. */
    private byte[] apk() throws IOException {
        ByteArrayOutputStream saida = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(saida)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"jalvetec.com.br.sgdmlg\" android:versionName=\"" + mVersao + "\"/>\n")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("classes.dex"));
            byte[] bloco = new byte[64 * 1024];
            new java.util.Random(7).nextBytes(bloco);
            zip.write(bloco);
            zip.closeEntry();
        }
        return saida.toByteArray();
    }

    // ------------------------------------------------------------------ auxiliares

    private JsonObject autentica(String login, String senha) {
        for (JsonElement p : mSeed.getAsJsonArray("promotores"))
            if (texto(p, "usuarioMobile").equals(login) && texto(p, "senhaMobile").equals(senha))
                return (JsonObject) resolveTudo(p);
        return null;
    }

    /** MENSAGEM e VERSAOAPP, comuns ao login e à sincronização. */
    private JsonObject mensagem(String status) {
        JsonObject resposta = new JsonObject();
        JsonArray mensagem = new JsonArray();
        JsonObject m = new JsonObject();
        m.addProperty("status", status);
        mensagem.add(m);
        resposta.add("MENSAGEM", mensagem);
        JsonArray versao = new JsonArray();
        JsonObject v = new JsonObject();
        v.addProperty("versaoApp", mVersao);
        v.addProperty("descricao", mVersao.equals(mSeed.get("versaoApp").getAsString())
                ? mSeed.get("descricaoVersao").getAsString() : "Nova versão " + mVersao + " disponível.");
        versao.add(v);
        resposta.add("VERSAOAPP", versao);
        return resposta;
    }

    /** MENSAGEMJSON (objeto único) dos envios. */
    private static JsonObject status(String status) {
        JsonObject m = new JsonObject();
        m.addProperty("status", status);
        JsonObject resposta = new JsonObject();
        resposta.add("MENSAGEMJSON", m);
        return resposta;
    }

    private JsonArray chamadosDe(int codPessoa) {
        JsonArray lista = new JsonArray();
        for (JsonObject c : mChamados)
            if (inteiro(c, "codPessoa") == codPessoa)
                lista.add(c.deepCopy());
        return lista;
    }

    private JsonArray detalhesDe(JsonArray chamados) {
        Set<Long> codigos = new HashSet<>();
        for (JsonElement c : chamados)
            codigos.add(c.getAsJsonObject().get("codAtendimento").getAsLong());
        JsonArray lista = new JsonArray();
        for (JsonObject d : mDetalhes)
            if (codigos.contains(d.get("codAtendimento").getAsLong()))
                lista.add(d.deepCopy());
        return lista;
    }

    private JsonArray checkinsDoDia(int codPessoa) {
        String hoje = LocalDate.now().toString();
        String hojeBr = LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        JsonArray lista = new JsonArray();
        for (JsonObject c : mCheckins)
            if (inteiro(c, "codPessoa") == codPessoa && (texto(c, "data").startsWith(hoje) || texto(c, "data").startsWith(hojeBr)))
                lista.add(c.deepCopy());
        return lista;
    }

    private File grava(String pasta, Arquivo a) throws IOException {
        File dir = new File(mPasta, pasta);
        dir.mkdirs();
        File f = new File(dir, new File(a.nome()).getName());
        Files.write(f.toPath(), a.dados());
        return f;
    }

    private static int inteiro(JsonElement o, String chave) {
        JsonElement v = o.getAsJsonObject().get(chave);
        return v == null || v.isJsonNull() ? 0 : (int) Double.parseDouble(v.getAsString());
    }

    private static String texto(JsonElement o, String chave) {
        JsonElement v = o.getAsJsonObject().get(chave);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    /** Troca as marcas de data pela data de agora em toda string da árvore (numa cópia). */
    private static JsonElement resolveTudo(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject copia = new JsonObject();
            e.getAsJsonObject().entrySet().forEach(c -> copia.add(c.getKey(), resolveTudo(c.getValue())));
            return copia;
        }
        if (e.isJsonArray()) {
            JsonArray copia = new JsonArray();
            e.getAsJsonArray().forEach(x -> copia.add(resolveTudo(x)));
            return copia;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString())
            return new JsonPrimitive(resolve(e.getAsString()));
        return e;
    }

    /**
     * {hoje±N} = dd/MM/yyyy, {agora±N} = yyyy-MM-dd HH:mm:ss, {diasemana±N} = nome do dia; N em dias.
     */
    private static String resolve(String texto) {
        Matcher m = MARCA_DATA.matcher(texto);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            int dias = m.group(2) == null ? 0 : Integer.parseInt(m.group(2));
            LocalDateTime quando = LocalDateTime.now().plusDays(dias);
            String valor;
            switch (m.group(1)) {
                case "hoje":
                    valor = quando.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
                    break;
                case "agora":
                    valor = quando.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
                    break;
                default:
                    String dia = quando.getDayOfWeek().getDisplayName(TextStyle.FULL, new Locale("pt", "BR"));
                    valor = dia.substring(0, 1).toUpperCase() + dia.substring(1);
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(valor));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private void json(HttpExchange troca, JsonObject resposta) throws IOException {
        responde(troca, 200, "application/json; charset=UTF-8",
                new Gson().toJson(resolveTudo(resposta)).getBytes(StandardCharsets.UTF_8));
    }

    private static void responde(HttpExchange troca, int codigo, String tipo, byte[] dados) throws IOException {
        troca.getResponseHeaders().set("Content-Type", tipo);
        troca.sendResponseHeaders(codigo, dados.length);
        try (OutputStream out = troca.getResponseBody()) {
            out.write(dados);
        }
    }

    // ------------------------------------------------------------------ corpo das requisições

    /** Um arquivo de um corpo multipart. */
    private record Arquivo(String campo, String nome, byte[] dados) {
    }

    /** Lê um corpo form-urlencoded ou multipart/form-data em campos e arquivos. */
    private static void le(String tipo, byte[] corpo, Map<String, String> campos, List<Arquivo> arquivos) {
        if (tipo == null || corpo.length == 0)
            return;
        if (tipo.startsWith("application/x-www-form-urlencoded")) {
            for (String par : new String(corpo, StandardCharsets.UTF_8).split("&")) {
                if (par.isEmpty())
                    continue;
                int igual = par.indexOf('=');
                String chave = igual < 0 ? par : par.substring(0, igual);
                String valor = igual < 0 ? "" : par.substring(igual + 1);
                campos.put(URLDecoder.decode(chave, StandardCharsets.UTF_8), URLDecoder.decode(valor, StandardCharsets.UTF_8));
            }
        } else if (tipo.startsWith("multipart/")) {
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(tipo);
            if (!b.find())
                return;
            byte[] delimitador = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            byte[] fimCabecalho = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int pos = indice(corpo, delimitador, 0);
            while (pos >= 0) {
                int inicio = pos + delimitador.length;
                if (inicio + 1 < corpo.length && corpo[inicio] == '-' && corpo[inicio + 1] == '-')
                    break;
                inicio += 2;
                int proximo = indice(corpo, delimitador, inicio);
                int dados = indice(corpo, fimCabecalho, inicio);
                if (proximo < 0 || dados < 0 || dados > proximo)
                    break;
                String cabecalho = new String(corpo, inicio, dados - inicio, StandardCharsets.UTF_8);
                byte[] conteudo = Arrays.copyOfRange(corpo, dados + 4, proximo - 2);
                String nome = atributo(cabecalho, "name");
                String arquivo = atributo(cabecalho, "filename");
                if (arquivo != null)
                    arquivos.add(new Arquivo(nome, arquivo, conteudo));
                else if (nome != null)
                    campos.put(nome, new String(conteudo, StandardCharsets.UTF_8));
                pos = proximo;
            }
        }
    }

    private static String atributo(String cabecalho, String nome) {
        Matcher m = Pattern.compile(";\\s*" + nome + "=\"([^\"]*)\"").matcher(cabecalho);
        return m.find() ? m.group(1) : null;
    }

    private static int indice(byte[] dados, byte[] procura, int de) {
        for (int i = de; i <= dados.length - procura.length; i++) {
            int j = 0;
            while (j < procura.length && dados[i + j] == procura[j])
                j++;
            if (j == procura.length)
                return i;
        }
        return -1;
    }
}
