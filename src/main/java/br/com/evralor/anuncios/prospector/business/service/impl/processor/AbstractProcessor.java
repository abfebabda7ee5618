/*
 * Base for page processors: subclasses decide through apply whether a page fits a benchmark site,
 * and extract contacts from it, while the list-taking process drives a batch of pages. Each page
 * is marked processed, tested, extracted from, marked prospected when contacts come back, and
 * saved through the injected repository. A failure on one page is logged and the loop moves on to
 * the next. The substring and clearHTML helpers give subclasses case-insensitive cutting of text
 * between markers, and the log helpers tag every line with the site and page ids.
 */
package br.com.evralor.anuncios.prospector.business.service.impl.processor;

import br.com.evralor.anuncios.prospector.business.entity.BenchmarkSite;
import br.com.evralor.anuncios.prospector.business.entity.CrawledPage;
import br.com.evralor.anuncios.prospector.business.entity.to.CrawledContactTO;
import br.com.evralor.anuncios.prospector.business.repository.ICrawledPageRepository;
import br.com.evralor.anuncios.prospector.business.service.IProcessPage;
import br.com.evralor.api.gateway.util.ErrorUtils;
import br.com.evralor.api.gateway.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.apache.log4j.Logger;

public abstract class AbstractProcessor implements IProcessPage {

    protected static final Logger LOGGER = Logger.getLogger(AbstractProcessor.class);

    @Inject
    protected ICrawledPageRepository pageHistoryRepository;

    @Override
    public boolean supports(final BenchmarkSite pBenchmarkSite, final CrawledPage pPageHistory) {
        return apply(pBenchmarkSite, pPageHistory);
    }

    protected abstract boolean apply(final BenchmarkSite pBenchmarkSite, final CrawledPage pPageHistory);

    /**
     * Debug lines go out at info level, and only for sites whose debug flag is set.
     */
    protected void logarDebug(final BenchmarkSite pBenchmarkSite, final CrawledPage pPageHistory, final String pLog) {

        if (pBenchmarkSite.isDebug()) {
            logarInfo(pBenchmarkSite, pPageHistory, pLog);
        }
    }

    /**
     * The prefix joins the site id and the page id, passed to lpad with "0" and widths 4 and 8, so
     * every line about one page carries the same tag.
     */
    protected void logarInfo(final BenchmarkSite pBenchmarkSite, final CrawledPage pPageHistory, final String pLog) {
        LOGGER.info("    [" + StringUtils.lpad(pBenchmarkSite.getId().toString(), "0", 4) + "-" + StringUtils.lpad(pPageHistory.getId().toString(), "0", 8) + "] "
            + pLog + "\n");
    }

    protected void logarError(final BenchmarkSite pBenchmarkSite, final CrawledPage pPageHistory, final String pLog) {
        LOGGER.error("    [" + StringUtils.lpad(pBenchmarkSite.getId().toString(), "0", 4) + "-" + StringUtils.lpad(pPageHistory.getId().toString(), "0", 8) + "] "
            + pLog + "\n");
    }

    @Override
    public List<CrawledContactTO> process(final BenchmarkSite pBenchmarkSite, final List<CrawledPage> pPages) {

        final List<CrawledContactTO> prospects = new ArrayList<>();

        for (final CrawledPage page : pPages) {

            try {
                // This runs before the support check, so unsupported pages and pages with no
                // contacts are still saved as processed.
                page.processed();

                if (supports(pBenchmarkSite, page)) {
                    // Calls the subclass's per-page overload; an empty list means nothing was
                    // found, and the page is then not marked prospected.
                    final List<CrawledContactTO> prospectTOs = process(pBenchmarkSite, page);

                    if (prospectTOs.isEmpty()) {
                        logarInfo(pBenchmarkSite, page, " Nao encontrou prospect");
                    } else {
                        page.prospected();
                        prospects.addAll(prospectTOs);
                    }
                } else {
                    logarDebug(pBenchmarkSite, page, " Sem suporte");
                }

                // Reached only when nothing above threw; after a failure the error is logged, but
                // the changes made to the page are not saved through the repository.
                pageHistoryRepository.update(page);
            } catch (final StringIndexOutOfBoundsException pErro) {
                logarError(pBenchmarkSite, page,
                    "ERRO - MENSAGEM: " + pErro.getMessage() + "\n  TEXTO: " + page.getPlaintext() + "\n  STACK: " + ErrorUtils.stacktraceToString(pErro));
            } catch (final Exception pErro) {
                logarError(pBenchmarkSite, page, "ERRO - MENSAGEM: " + pErro.getMessage() + "\n  STACK: " + ErrorUtils.stacktraceToString(pErro));
            }
        }

        return prospects;
    }

    protected abstract List<CrawledContactTO> process(final BenchmarkSite pBenchmarkSite, final CrawledPage pPage);

    /**
     * Begin and end markers may hold alternatives separated by ";"; the first
     * alternative that yields a result without "[ERRO]" is returned.
     */
    protected String substring(final String pText, final String pBegin, final String pEnd, final boolean pCutBegin) {

        String substring = null;

        // Text and markers are uppercased for searching only, and the returned slice is taken from
        // pText at the same positions, so its original case is kept. Example: text "Nome:
        // Ana<br>", begin "nome:", end "<br>", cut true. "NOME:" is at 0, the offset is 5, and the
        // rest " ANA<BR>" has the end at 4, so pText.substring(5, 9) gives " Ana", which is
        // trimmed to "Ana".
        final String upper = pText.toUpperCase();

        final String[] begin = pBegin.toUpperCase().split(";");
        final String[] end = pEnd.toUpperCase().split(";");

        // Only the first begin alternative is checked here. The others are tried only when it is
        // absent, so once it is found, its result is returned even when that result is an error
        // string.
        if (upper.contains(begin[0])) {
            final int beginOffset = pCutBegin ? begin[0].length() : 0;
            final String upperBegin = upper.substring(upper.indexOf(begin[0]) + beginOffset, upper.length());

            // The end is searched for only after the begin point. With pCutBegin false, the begin
            // marker itself is kept at the start of the result.
            if (upperBegin.contains(end[0])) {
                substring = pText.substring(upper.indexOf(begin[0]) + beginOffset, upper.indexOf(begin[0]) + beginOffset + upperBegin.indexOf(end[0]));
            } else if (upper.contains(end[0])) {
                substring = "[ERRO] CONTEM FIM ANTES DO INICIO";
            } else {
                substring = "[ERRO] NAO CONTEM FIM";
            }
        } else {
            // Each try returns either text or an "[ERRO] ..." string, never null; if no
            // alternative succeeds, the last error string is returned.
            if (begin.length > 1) {
                for (int i = 1; i < begin.length; i++) {
                    // Later alternatives always cut the begin marker, whatever pCutBegin says, and
                    // take the end alternative at the same index, else the last one.
                    substring = substring(pText, begin[i], end[Math.min(i, end.length - 1)]);

                    if (substring != null && !substring.contains("[ERRO]")) {
                        return substring.trim();
                    }
                }
                return substring != null ? substring.trim() : null;
            } else if (upper.contains(end[0])) {
                substring = "[ERRO] NAO CONTEM INICIO";
            } else {
                substring = "[ERRO] NAO CONTEM INICIO NEM FIM";
            }
        }

        return substring != null ? substring.trim() : null;
    }

    protected String substring(final String pText, final String pBegin, final String pEnd) {
        return substring(pText, pBegin, pEnd, true);
    }

    protected String clearHTML(final String pHTML) {
        // Removes everything from "<" to the next ">". Entities such as "&amp;" stay, and a "<"
        // with no closing ">" is kept.
        return pHTML.replaceAll("<[^>]*>", "");
    }

}
