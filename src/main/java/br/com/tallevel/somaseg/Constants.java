/*
 * Holds the app's fixed configuration as compile-time constants: server endpoint URLs, paired send
 * and receive action names, a few names and identifiers, and one int code. Endpoint URLs are built
 * by appending a path under /mobile to the single base URL constant, so they all move together
 * when that base changes, while HOST and the inspection-image URL stand apart. Action names come
 * in SEND_HTTP_ and RECEIVE_HTTP_ pairs written out as full literals. Every field is a static
 * final String or int set from a constant expression, so Java copies its value into each class
 * that reads it, and changing one means recompiling those readers.
 */
package br.com.tallevel.somaseg;

/**
 * Final with only static fields, so it holds no per-instance state; callers read the fields
 * directly through the class name.
 */
public final class Constants {

    /**
     * Standalone value: none of the URL constants below is built from it, so editing it changes no
     * endpoint in this class.
     */
    public static final String HOST = "10.0.0.151";

    /**
     * Root for every URL_ constant built by concatenation below. It has no trailing slash because
     * each appended path starts with one; adding a slash here would put a double slash into every
     * derived endpoint.
     */
    public static final String URL_SOMASEG =  "https://mobile.vendor.example";

    /**
     * Shows the pattern used throughout: the base plus /mobile/gerarOs. Concatenating two
     * constants is itself a constant expression, so the full string is fixed at compile time and
     * no runtime building happens.
     */
    public static final String URL_GERAR_OS = URL_SOMASEG + "/mobile/gerarOs";


    /**
     * From here down to the panic-location endpoints, each URL is the base followed by /mobile/
     * and a path segment. The segment text, letter case included, is what the request path
     * carries, and the field names only loosely follow it: URL_SOMASEG_USUARIOS, for example, ends
     * in getUsuariosSContaSomaseg.
     */
    public static final String URL_SOMASEG_LOGIN = URL_SOMASEG + "/mobile/login";
    public static final String URL_SOMASEG_OS = URL_SOMASEG + "/mobile/os";
    public static final String URL_SOMASEG_BOLETO = URL_SOMASEG + "/mobile/boleto";
    public static final String URL_SOMASEG_USUARIOS = URL_SOMASEG + "/mobile/getUsuariosSContaSomaseg";
    public static final String URL_SOMASEG_ARMADO_DESARMADO = URL_SOMASEG + "/mobile/armadoDesarmado";
    public static final String URL_SOMASEG_REGISTRATION = URL_SOMASEG + "/mobile/registration";
    public static final String URL_SOMASEG_ZONAS = URL_SOMASEG + "/mobile/getZonasSContaSomaseg";
    public static final String URL_SOMASEG_AUTOMACAO = URL_SOMASEG + "/mobile/automacao";
    public static final String URL_SOMASEG_DISPARO = URL_SOMASEG + "/mobile/disparo";
    public static final String URL_SOMASEG_ENTRADA_SEGURA = URL_SOMASEG + "/mobile/entradaSegura";
    public static final String URL_SOMASEG_GERA_ALARME = URL_SOMASEG + "/mobile/geraAlarmePanic";
    public static final String URL_SOMASEG_ENTRADA_ASSISTIDA = URL_SOMASEG + "/mobile/entradaAssistida";
    public static final String URL_SOMASEG_CAMERA = URL_SOMASEG + "/mobile/cameraMulti";
    public static final String URL_SOMASEG_INSPECAO = URL_SOMASEG + "/mobile/inspecao";
    public static final String URL_SOMASEG_FOTOS = URL_SOMASEG + "/mobile/getFotosSContaSomaseg";
    public static final String URL_SOMASEG_BYPASS = URL_SOMASEG + "/mobile/bypass";
    public static final String URL_SOMASEG_PGM = URL_SOMASEG + "/mobile/pgm";
    public static final String URL_SOMASEG_PROVIDENCIAS = URL_SOMASEG + "/mobile/getProvidenciasAlarme";
    public static final String URL_SOMASEG_HISTORICO = URL_SOMASEG + "/mobile/historico";
    public static final String URL_SOMASEG_COMERCIAL = URL_SOMASEG + "/mobile/comercial";
    public static final String URL_SOMASEG_SAC = URL_SOMASEG + "/mobile/sac";
    public static final String URL_SOMASEG_PRORROGACAO = URL_SOMASEG + "/mobile/prorrogacao";
    public static final String URL_SOMASEG_PLANO = URL_SOMASEG + "/mobile/plano";
    /**
     * Token endpoint; the action names carrying the same TOKEN suffix are
     * ACTION_RECEIVE_HTTP_TOKEN and ACTION_SEND_HTTP_TOKEN, which sit far apart in the lists
     * below.
     */
    public static final String URL_SOMASEG_TOKEN = URL_SOMASEG + "/mobile/getToken";
    /**
     * Unlike most neighbours, this field lacks the SOMASEG part of the prefix, as do the version,
     * password, password-change and accounts URLs after it, so a search by the URL_SOMASEG_ prefix
     * misses them.
     */
    public static final String URL_AJUSTAR_NOTIFICACAO = URL_SOMASEG + "/mobile/habilitaDesabilitaNotificacao";;
    public static final String URL_SOMASEG_ARMAR_DESARMAR = URL_SOMASEG + "/mobile/armarDesarmar";
    public static final String URL_SOMASEG_EMERGENCIA = URL_SOMASEG + "/mobile/emergencia";
    public static final String URL_CONSULTAR_VERSAO_APP = URL_SOMASEG + "/mobile/consultaVersaoApp";
    public static final String URL_VALIDAR_SENHA = URL_SOMASEG + "/mobile/validaSenhaMobile";
    public static final String URL_SOMASEG_CODE = URL_SOMASEG + "/mobile/validaCode";
    public static final String URL_TROCAR_SENHA = URL_SOMASEG + "/mobile/trocarSenhaMobile";
    public static final String URL_GET_ACCOUNTS = URL_SOMASEG + "/mobile/getAccounts";

    /**
     * Alarm accept and ignore endpoints; the ignore path is ignorarTratamento, so its text does
     * not mirror the field name.
     */
    public static final String URL_ACEITAR_ALARME = URL_SOMASEG + "/mobile/aceitarAlarme";
    public static final String URL_IGNORAR_ALARME = URL_SOMASEG + "/mobile/ignorarTratamento";

    /**
     * Panic-location pair: one path sends an updated location, the other asks for the latest one.
     */
    public static final String URL_ATUALIZA_LOCALIZACAO_PANICO = URL_SOMASEG + "/mobile/atualizaLocalizacaoPanico";
    public static final String URL_SOMASEG_GET_ULTIMA_LOCALIZACAO_PANICO = URL_SOMASEG + "/mobile/getUltimaLocalizacaoPanico";

    /**
     * Names for results coming back. Each is the literal text of PACKAGE_NAME, then .action., then
     * a suffix equal to the field name without ACTION_, for example RECEIVE_HTTP_LOGIN for the
     * first one here.
     */
    public static final String ACTION_RECEIVE_HTTP_LOGIN = "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_LOGIN";
    public static final String ACTION_RECEIVE_HTTP_TOKEN = "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_TOKEN";
    public static final String ACTION_RECEIVE_HTTP_USUARIOS = "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_USUARIOS";
    public static final String ACTION_RECEIVE_HTTP_GERAR_OS = "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_GERAR_OS";
    public static final String ACTION_RECEIVE_HTTP_ARMADO_DESARMADO = "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_ARMADO_DESARMADO";
    public static final String ACTION_RECEIVE_HTTP_AUTOMACAO_ARMADO_DESARMADO = "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_AUTOMACAO_ARMADO_DESARMADO";
    public static final String ACTION_RECEIVE_HTTP_AUTOMACAO = "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_AUTOMACAO";
    public static final String ACTION_RECEIVE_HTTP_DISPARO = "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_DISPARO";
    public static final String ACTION_RECEIVE_HTTP_ENTRADA_SEGURA = "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_ENTRADA_SEGURA";
    public static final String ACTION_RECEIVE_HTTP_ENTRADA_NAOSEGURA = "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_ENTRADA_NAOSEGURA";
    public static final String ACTION_RECEIVE_HTTP_REGISTRATION = "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_REGISTRATION";
    public static final String ACTION_RECEIVE_HTTP_OS = "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_OS";
    public static final String ACTION_RECEIVE_HTTP_BOLETO = "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_BOLETO";
    public static final String ACTION_RECEIVE_HTTP_ZONAS = "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_ZONAS";
    public static final String ACTION_RECEIVE_HTTP_ENTRADA_ASSISTIDA = "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_ENTRADA_ASSISTIDA";
    public static final String ACTION_RECEIVE_HTTP_CAMERA = "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_CAMERA";
    public static final String ACTION_RECEIVE_HTTP_CAMERA_DISPARO = "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_CAMERA_DISPARO";
    public static final String ACTION_RECEIVE_HTTP_INSPECAO = "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_INSPECAO";
    public static final String ACTION_RECEIVE_HTTP_FOTOS = "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_FOTOS";
    public static final String ACTION_RECEIVE_HTTP_BYPASS = "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_BYPASS";
    public static final String ACTION_RECEIVE_HTTP_PGM = "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_PGM";
    public static final String ACTION_RECEIVE_HTTP_PROVIDENCIAS = "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_PROVIDENCIAS";
    public static final String ACTION_RECEIVE_HTTP_HISTORICO = "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_HISTORICO";
    public static final String ACTION_RECEIVE_HTTP_COMERCIAL = "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_COMERCIAL";
    public static final String ACTION_RECEIVE_HTTP_SAC = "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_SAC";
    public static final String ACTION_RECEIVE_HTTP_PRORROGACAO = "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_PRORROGACAO";
    public static final String ACTION_RECEIVE_HTTP_PLANO = "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_PLANO";
    public static final String ACTION_RECEIVE_HTTP_AJUSTAR_NOTIFICACAO = "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_AJUSTAR_NOTIFICACAO";
    public static final String ACTION_RECEIVE_HTTP_ARMAR_DESARMAR = "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_ARMAR_DESARMAR";
    public static final String ACTION_RECEIVE_HTTP_EMERGENCIA = "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_EMERGENCIA";
    public static final String ACTION_RECEIVE_HTTP_VALIDAR_SENHA = "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_VALIDAR_SENHA";
    public static final String ACTION_RECEIVE_HTTP_CONSULTAR_VERSAO_APP = "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_CONSULTAR_VERSAO_APP";
    public static final String ACTION_RECEIVE_HTTP_CODE = "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_CODE";
    public static final String ACTION_RECEIVE_HTTP_TROCAR_SENHA = "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_TROCAR_SENHA";

    /**
     * Not an HTTP result despite its place in this block: its suffix has no HTTP_ part, and no URL
     * constant in this class matches it.
     */
    public static final String ACTION_RECEIVE_TEMPO_ENTRADA_SEGURA = "br.com.tallevel.visiontech.portal.action.RECEIVE_TEMPO_ENTRADA_SEGURA";

    /**
     * Generic receive name with no endpoint suffix. The specific names are separate literals, not
     * built from this one, so none of them equals it.
     */
    public static final String ACTION_RECEIVE_HTTP = "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP";

    /**
     * Request-side names. Every RECEIVE_HTTP_ name above has a SEND_HTTP_ twin with the same
     * suffix somewhere in this block except CAMERA_DISPARO, which exists only on the receive side.
     */
    public static final String ACTION_SEND_HTTP_LOGIN = "br.com.tallevel.visiontech.portal.action.SEND_HTTP_LOGIN";
    public static final String ACTION_SEND_HTTP_USUARIOS = "br.com.tallevel.visiontech.portal.action.SEND_HTTP_USUARIOS";
    public static final String ACTION_SEND_HTTP_GERAR_OS = "br.com.tallevel.visiontech.portal.action.SEND_HTTP_GERAR_OS";
    public static final String ACTION_SEND_HTTP_ARMADO_DESARMADO = "br.com.tallevel.visiontech.portal.action.SEND_HTTP_ARMADO_DESARMADO";
    public static final String ACTION_SEND_HTTP_AUTOMACAO_ARMADO_DESARMADO = "br.com.tallevel.visiontech.portal.action.SEND_HTTP_AUTOMACAO_ARMADO_DESARMADO";
    public static final String ACTION_SEND_HTTP_AUTOMACAO = "br.com.tallevel.visiontech.portal.action.SEND_HTTP_AUTOMACAO";
    public static final String ACTION_SEND_HTTP_DISPARO = "br.com.tallevel.visiontech.portal.action.SEND_HTTP_DISPARO";
    public static final String ACTION_SEND_HTTP_ENTRADA_SEGURA = "br.com.tallevel.visiontech.portal.action.SEND_HTTP_ENTRADA_SEGURA";
    public static final String ACTION_SEND_HTTP_ENTRADA_NAOSEGURA = "br.com.tallevel.visiontech.portal.action.SEND_HTTP_ENTRADA_NAOSEGURA";
    public static final String ACTION_SEND_HTTP_REGISTRATION = "br.com.tallevel.visiontech.portal.action.SEND_HTTP_REGISTRATION";
    public static final String ACTION_SEND_HTTP_OS = "br.com.tallevel.visiontech.portal.action.SEND_HTTP_OS";
    public static final String ACTION_SEND_HTTP_BOLETO = "br.com.tallevel.visiontech.portal.action.SEND_HTTP_BOLETO";
    public static final String ACTION_SEND_HTTP_ZONAS = "br.com.tallevel.visiontech.portal.action.SEND_HTTP_ZONAS";
    public static final String ACTION_SEND_HTTP_ENTRADA_ASSISTIDA = "br.com.tallevel.visiontech.portal.action.SEND_HTTP_ENTRADA_ASSISTIDA";
    public static final String ACTION_SEND_HTTP_CAMERA = "br.com.tallevel.visiontech.portal.action.SEND_HTTP_CAMERA";
    public static final String ACTION_SEND_HTTP_INSPECAO = "br.com.tallevel.visiontech.portal.action.SEND_HTTP_INSPECAO";
    public static final String ACTION_SEND_HTTP_FOTOS = "br.com.tallevel.visiontech.portal.action.SEND_HTTP_FOTOS";
    public static final String ACTION_SEND_HTTP_BYPASS = "br.com.tallevel.visiontech.portal.action.SEND_HTTP_BYPASS";
    public static final String ACTION_SEND_HTTP_PGM = "br.com.tallevel.visiontech.portal.action.SEND_HTTP_PGM";
    public static final String ACTION_SEND_HTTP_PROVIDENCIAS = "br.com.tallevel.visiontech.portal.action.SEND_HTTP_PROVIDENCIAS";
    public static final String ACTION_SEND_HTTP_HISTORICO = "br.com.tallevel.visiontech.portal.action.SEND_HTTP_HISTORICO";
    public static final String ACTION_SEND_HTTP_COMERCIAL = "br.com.tallevel.visiontech.portal.action.SEND_HTTP_COMERCIAL";
    public static final String ACTION_SEND_HTTP_SAC = "br.com.tallevel.visiontech.portal.action.SEND_HTTP_SAC";
    public static final String ACTION_SEND_HTTP_PRORROGACAO = "br.com.tallevel.visiontech.portal.action.SEND_HTTP_PRORROGACAO";
    public static final String ACTION_SEND_HTTP_PLANO = "br.com.tallevel.visiontech.portal.action.SEND_HTTP_PLANO";
    public static final String ACTION_SEND_HTTP_TOKEN = "br.com.tallevel.visiontech.portal.action.SEND_HTTP_TOKEN";
    public static final String ACTION_SEND_HTTP_AJUSTAR_NOTIFICACAO = "br.com.tallevel.visiontech.portal.action.SEND_HTTP_AJUSTAR_NOTIFICACAO";
    public static final String ACTION_SEND_HTTP_ARMAR_DESARMAR = "br.com.tallevel.visiontech.portal.action.SEND_HTTP_ARMAR_DESARMAR";
    public static final String ACTION_SEND_HTTP_EMERGENCIA = "br.com.tallevel.visiontech.portal.action.SEND_HTTP_EMERGENCIA";
    public static final String ACTION_SEND_HTTP_VALIDAR_SENHA ="br.com.tallevel.visiontech.portal.action.SEND_HTTP_VALIDAR_SENHA";
    public static final String ACTION_SEND_HTTP_CONSULTAR_VERSAO_APP = "br.com.tallevel.visiontech.portal.action.SEND_HTTP_CONSULTAR_VERSAO_APP";
    /**
     * Generic send name, the counterpart of ACTION_RECEIVE_HTTP. It sits mid-list but is
     * independent of the specific names around it.
     */
    public static final String ACTION_SEND_HTTP = "br.com.tallevel.visiontech.portal.action.SEND_HTTP";
    public static final String ACTION_SEND_HTTP_CODE = "br.com.tallevel.visiontech.portal.action.SEND_HTTP_CODE";
    public static final String ACTION_SEND_HTTP_TROCAR_SENHA ="br.com.tallevel.visiontech.portal.action.SEND_HTTP_TROCAR_SENHA";
    /**
     * Accounts pair kept together; its suffix matches URL_GET_ACCOUNTS, whose field name drops the
     * SOMASEG part.
     */
    public static final String ACTION_SEND_HTTP_GET_ACCOUNTS = "br.com.tallevel.visiontech.portal.action.SEND_HTTP_GET_ACCOUNTS";
    public static final String ACTION_RECEIVE_HTTP_GET_ACCOUNTS = "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_GET_ACCOUNTS";

    /**
     * GPS request and result names. The result's string ends in RECEIVE_GPS_HTTP rather than in
     * its field name, so look for uses by the field name, not by the string text.
     */
    public static final String ACTION_GET_GPS_POSITION = "br.com.tallevel.visiontech.portal.action.GET_GPS_POSITION";
    public static final String ACTION_RECEIVE_GPS_POSITION = "br.com.tallevel.visiontech.portal.action.RECEIVE_GPS_HTTP";

    /**
     * These two suffixes repeat ACTION_ inside the string, unlike the rest, so their suffix cannot
     * be obtained by dropping ACTION_ from the field name.
     */
    public static final String ACTION_RECEIVE_PUSH = "br.com.tallevel.visiontech.portal.action.ACTION_RECEIVE_PUSH";
    public static final String ACTION_READ_ARMADO_DESARMADO = "br.com.tallevel.visiontech.portal.action.ACTION_READ_ARMADO_DESARMADO";

    /**
     * Accept and ignore alarm pairs, matching URL_ACEITAR_ALARME and URL_IGNORAR_ALARME by suffix.
     */
    public static final String ACTION_RECEIVE_HTTP_ACEITAR_ALARME = "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_ACEITAR_ALARME";
    public static final String ACTION_SEND_HTTP_ACEITAR_ALARME = "br.com.tallevel.visiontech.portal.action.SEND_HTTP_ACEITAR_ALARME";

    public static final String ACTION_RECEIVE_HTTP_IGNORAR_ALARME = "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_IGNORAR_ALARME";
    public static final String ACTION_SEND_HTTP_IGNORAR_ALARME = "br.com.tallevel.visiontech.portal.action.SEND_HTTP_IGNORAR_ALARME";

    /**
     * Send and receive pairs for the two panic-location endpoints, following the same suffix rule
     * as the HTTP names above.
     */
    public static final String ACTION_RECEIVE_HTTP_ATUALIZA_LOCALIZACAO_PANICO = "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_ATUALIZA_LOCALIZACAO_PANICO";
    public static final String ACTION_SEND_HTTP_ATUALIZA_LOCALIZACAO_PANICO = "br.com.tallevel.visiontech.portal.action.SEND_HTTP_ATUALIZA_LOCALIZACAO_PANICO";
    public static final String ACTION_RECEIVE_HTTP_GET_ULTIMA_LOCALIZACAO_PANICO = "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_GET_ULTIMA_LOCALIZACAO_PANICO";
    public static final String ACTION_SEND_HTTP_GET_ULTIMA_LOCALIZACAO_PANICO = "br.com.tallevel.visiontech.portal.action.SEND_HTTP_GET_ULTIMA_LOCALIZACAO_PANICO";

    /**
     * Separate root that is not derived from the base URL constant, so moving the API base leaves
     * this address unchanged.
     */
    public static final String URL_IMAGENS_INSPECAO = "https://www.vendor.example";

    /**
     * Kept as opaque literal strings; nothing in this class transforms them, so any reader gets
     * exactly the text as written.
     */
    public static final String DBUSERNAME = "vS0vQB0Ia/AYFw+XT68BMA==";
    public static final String DBPASSWORD = "dEkPOXBji0QRP950QBNN3s==";

    /**
     * Name and package text kept as plain literals. Every ACTION_ constant begins with
     * PACKAGE_NAME's text, yet none is built from this field, so changing it alone leaves all
     * action names as they were.
     */
    public static final String APP_NAME = "VisionTech";
    public static final String PACKAGE_NAME = "br.com.tallevel.visiontech.portal";

    /**
     * The only int constant here. Like the strings, its value is copied into each place that reads
     * it, so code comparing against it sees the value from its own last compile.
     */
    public static final int GPS_PERMISSION = 101;

    /**
     * Its prefix follows this class's Java package rather than PACKAGE_NAME, unlike the action
     * names; the channel name below is a Portuguese literal.
     */
    public static final String ANDROID_CHANNEL_ID = "br.com.tallevel.somaseg.BACKGROUND";
    public static final String ANDROID_CHANNEL_NAME = "Atualizar informações em segundo plano";

}
