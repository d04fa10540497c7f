package br.com.tallevel.somaseg;

/**
 * HttpService under its own name, for the requests that run in the background with the foreground
 * notification (background = "RUN_BACKGROUND"), as PanicoService's location updates do.
 */
public class HttpServiceAsync extends HttpService {
}
