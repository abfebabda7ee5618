/*
 * Configurable processor that cuts a contact's name, city, phone and e-mail out of a page, using
 * begin and end markers stored as site parameters. apply accepts a page only when the site defines
 * PROCESSOR_APPLY and the page holds every listed token. process then reads per-field settings,
 * runs each field through substringTrecho and builds one contact from the results. substringTrecho
 * picks the HTML or the plain text, cuts it with the inherited substring, optionally strips tags
 * and removes the configured words.
 */
package br.com.evralor.anuncios.prospector.business.service.impl.processor;

import br.com.evralor.anuncios.prospector.business.entity.BenchmarkSite;
import br.com.evralor.anuncios.prospector.business.entity.CrawledPage;
import br.com.evralor.anuncios.prospector.business.entity.to.CrawledContactTO;
import br.com.evralor.anuncios.prospector.business.service.IProcessPage;
import br.com.evralor.api.gateway.util.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class GenericoPosicaoProcessor extends AbstractProcessor implements IProcessPage {

    @Override
    protected boolean apply(final BenchmarkSite pBenchmarkSite, final CrawledPage pPageHistory) {

        boolean apply = false;

        // Sites without PROCESSOR_APPLY never match. Tokens are ";"-separated and all must appear,
        // ignoring case: with "Anuncio;Telefone", a page needs both words.
        if (pBenchmarkSite.getParameters().containsKey("PROCESSOR_APPLY")) {
            apply = true;

            final String[] applys = pBenchmarkSite.getParameters().get("PROCESSOR_APPLY").split(";");
            final String html = pPageHistory.getPage().toUpperCase();

            for (final String it : applys) {
                if (!html.contains(it.toUpperCase())) {
                    apply = false;
                    break;
                }
            }
        }

        return apply;
    }

    @Override
    protected List<CrawledContactTO> process(final BenchmarkSite pBenchmarkSite, final CrawledPage pPage) {

        final List<CrawledContactTO> prospects = new ArrayList<>();

        try {
            // Each field takes the same five settings. When they are absent, cutting the begin
            // marker and stripping HTML default to true, and the source defaults to the page HTML.
            final boolean nomeBeginCut = ConvertUtils.convertBoolean(pBenchmarkSite.getParameter("PROCESSOR_NOME_BEGIN_CUT", "true"));
            final boolean nomeClearHTML = ConvertUtils.convertBoolean(pBenchmarkSite.getParameter("PROCESSOR_NOME_CLEAR_HTML", "true"));
            final String nomeBegin = pBenchmarkSite.getParameter("PROCESSOR_NOME_BEGIN");
            final String nomeEnd = pBenchmarkSite.getParameter("PROCESSOR_NOME_END");
            final String nomeLocal = pBenchmarkSite.getParameter("PROCESSOR_NOME_LOCAL", "PAGE");

            final boolean telefoneBeginCut = ConvertUtils.convertBoolean(pBenchmarkSite.getParameter("PROCESSOR_TELEFONE_BEGIN_CUT", "true"));
            final boolean telefoneClearHTML = ConvertUtils.convertBoolean(pBenchmarkSite.getParameter("PROCESSOR_TELEFONE_CLEAR_HTML", "true"));
            final String telefoneBegin = pBenchmarkSite.getParameter("PROCESSOR_TELEFONE_BEGIN");
            final String telefoneEnd = pBenchmarkSite.getParameter("PROCESSOR_TELEFONE_END");
            final String telefoneLocal = pBenchmarkSite.getParameter("PROCESSOR_TELEFONE_LOCAL", "PAGE");

            final boolean cidadeBeginCut = ConvertUtils.convertBoolean(pBenchmarkSite.getParameter("PROCESSOR_CIDADE_BEGIN_CUT", "true"));
            final boolean cidadeClearHTML = ConvertUtils.convertBoolean(pBenchmarkSite.getParameter("PROCESSOR_CIDADE_CLEAR_HTML", "true"));
            final String cidadeBegin = pBenchmarkSite.getParameter("PROCESSOR_CIDADE_BEGIN");
            final String cidadeEnd = pBenchmarkSite.getParameter("PROCESSOR_CIDADE_END");
            final String cidadeLocal = pBenchmarkSite.getParameter("PROCESSOR_CIDADE_LOCAL", "PAGE");
            // Only the city has a fallback value, and it is used only when its markers are not
            // configured, not when a cut fails.
            final String cidadeDefault = pBenchmarkSite.getParameter("PROCESSOR_CIDADE_DEFAULT", null);

            final boolean emailBeginCut = ConvertUtils.convertBoolean(pBenchmarkSite.getParameter("PROCESSOR_EMAIL_BEGIN_CUT", "true"));
            final boolean emailClearHTML = ConvertUtils.convertBoolean(pBenchmarkSite.getParameter("PROCESSOR_EMAIL_CLEAR_HTML", "true"));
            final String emailBegin = pBenchmarkSite.getParameter("PROCESSOR_EMAIL_BEGIN");
            final String emailEnd = pBenchmarkSite.getParameter("PROCESSOR_EMAIL_END");
            final String emailLocal = pBenchmarkSite.getParameter("PROCESSOR_EMAIL_LOCAL", "PAGE");

            String email = null;

            // The default list holds the plural before the singular; removing the singular first
            // would leave a stray "s" from each plural.
            final String[] replaceWords = pBenchmarkSite.getParameter("PROCESSOR_REPLACE", "acompanhantes;acompanhante").split(";");

            final String nome = substringTrecho(pBenchmarkSite, pPage, "NOME", nomeBeginCut, nomeClearHTML, nomeBegin, nomeEnd, nomeLocal, null, replaceWords);
            final String cidade = substringTrecho(pBenchmarkSite, pPage, "CIDADE", cidadeBeginCut, cidadeClearHTML, cidadeBegin, cidadeEnd, cidadeLocal, cidadeDefault,
                replaceWords);
            final String telefone = substringTrecho(pBenchmarkSite, pPage, "TELEFONE", telefoneBeginCut, telefoneClearHTML, telefoneBegin, telefoneEnd, telefoneLocal, null,
                replaceWords);

            // E-mail is cut only when both of its markers are set, so a site without them gets a
            // null e-mail and no error log, unlike the three fields above.
            if ((emailBegin != null) && (emailEnd != null)) {
                email = substringTrecho(pBenchmarkSite, pPage, "EMAIL", emailBeginCut, emailClearHTML, emailBegin, emailEnd, emailLocal, null, replaceWords);
            }

            // One contact is built per supported page, even when fields are null or hold the
            // "[ERRO] ..." text from substring. The last argument joins the site id and name, e.g.
            // "7|Site".
            final CrawledContactTO prospectTO = new CrawledContactTO(pPage, nome, cidade, telefone, null, pPage.getIdentificador(), email,
                pBenchmarkSite.getId() + "|" + pBenchmarkSite.getName());

            prospects.add(prospectTO);

        } catch (final Exception pErro) {
            logarError(pBenchmarkSite, pPage, "ERRO ao processar pagina. " + pErro.getMessage());
        }

        return prospects;
    }

    protected String substringTrecho(final BenchmarkSite pBenchmarkSite, final CrawledPage pPage, final String pTrecho, final boolean pBeginCut,
        final boolean pClearHTML,
        final String pBegin, final String pEnd, final String pLocal, final String pDefault, final String[] pReplace) {
        String result = null;

        if ((pBegin != null) && (pEnd != null)) {

            String origem = pPage.getPage();
            // Only "PLAIN", in any case, selects the plain text; any other value, including the
            // default "PAGE", uses the HTML.
            if ("PLAIN".equalsIgnoreCase(pLocal)) {
                origem = pPage.getPlaintext();
            }

            result = substring(origem, pBegin, pEnd, pBeginCut);

            if (pClearHTML) {
                result = clearHTML(result);
            }

            // Each word is removed literally in upper case, in lower case and as written. A
            // title-cased form stays unless it is written that way in the list.
            if ((pReplace != null) && (pReplace.length > 0)) {
                for (final String it : pReplace) {
                    result = result.replace(it.toUpperCase(), "");
                    result = result.replace(it.toLowerCase(), "");
                    result = result.replace(it, "");
                }
            }

        } else {
            if (pDefault != null) {
                result = pDefault;
            } else {
                // The message names the missing keys for this field, e.g.
                // PROCESSOR_TELEFONE_BEGIN, and the result stays null.
                logarError(pBenchmarkSite, pPage,
                    "PROCESSOR trecho BEGIN / END NAO DEFINIDO. PROCESSOR_trecho_BEGIN_CUT (true/false), PROCESSOR_trecho_CLEAR_HTML (true/false), PROCESSOR_trecho_BEGIN, PROCESSOR_trecho_END e PROCESSOR_trecho_LOCAL (PAGE/PLAIN)"
                        .replace("trecho", pTrecho));
            }
        }

        return result;
    }

}
