/*
 * Command-line entry that checks the argument count for the command, opens a Spring context from
 * ProspectorConfiguration and hands the work to the benchmark site, robot, crawled page or crawled
 * contact service. The site commands create, parameterize, activate or deactivate one site; crawl
 * and process run a robot over every active site; pages and contacts print matching rows
 * tab-separated on standard output. The context is closed when the command returns.
 */
package br.com.evralor.anuncios.prospector;

import br.com.evralor.anuncios.prospector.business.entity.BenchmarkSite;
import br.com.evralor.anuncios.prospector.business.entity.CrawledContact;
import br.com.evralor.anuncios.prospector.business.entity.view.ViewCrawledPage;
import br.com.evralor.anuncios.prospector.business.service.IBenchmarkService;
import br.com.evralor.anuncios.prospector.business.service.ICrawledContactService;
import br.com.evralor.anuncios.prospector.business.service.ICrawledPageService;
import br.com.evralor.anuncios.prospector.business.service.IProspectorRobotService;
import br.com.evralor.anuncios.prospector.gateway.configuration.ProspectorConfiguration;
import br.com.evralor.api.business.model.DataMap;
import br.com.evralor.api.gateway.persistence.repository.By;
import br.com.evralor.api.gateway.persistence.repository.Order;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Command line start: opens the Spring context and runs the command named by the first argument.
 */
public class Prospector {

	/**
	 * Minimum length of pArgs for each command, the command name included: site needs its six
	 * fields, and each other command needs one value after the name.
	 */
	private static final Map<String, Integer> ARGUMENTOS = Map.of("site", 7, "params", 2, "ativar", 2, "desativar", 2,
			"crawl", 2, "process", 2, "pages", 2, "contacts", 2);

	private static final String USO = String.join(System.lineSeparator(),
			"Uso: java -jar prospector.jar <comando> ...",
			"  site <name> <baseName> <domain> <index> <clazz> <level>",
			"  params <siteId> <KEY=VALUE>...",
			"  ativar <siteId>",
			"  desativar <siteId>",
			"  crawl <identificador>",
			"  process <identificador> [force]",
			"  pages <identificador>",
			"  contacts <identificador>");

	public static void main(String[] pArgs) throws IOException {
		String comando = pArgs.length > 0 ? pArgs[0] : "";
		// An unknown or missing command gets Integer.MAX_VALUE as its minimum, so it always fails
		// here, prints the usage and exits with code 1.
		if (pArgs.length < ARGUMENTOS.getOrDefault(comando, Integer.MAX_VALUE)) {
			System.err.println(USO);
			System.exit(1);
		}
		try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(ProspectorConfiguration.class)) {
			IBenchmarkService siteService = context.getBean(IBenchmarkService.class);
			switch (comando) {
			case "site":
				DataMap<Long> site = new DataMap<>();
				// Keys in the order of the usage line; pArgs[i + 1] skips the command name, and
				// any extra arguments are ignored.
				String[] chaves = { "name", "baseName", "domain", "index", "clazz", "level" };
				for (int i = 0; i < chaves.length; i++) {
					site.put(chaves[i], pArgs[i + 1]);
				}
				// Prints the new id, which callers read back from standard output.
				System.out.println(siteService.create(site).getId());
				break;
			case "params":
				DataMap<Long> parametros = new DataMap<>();
				for (int i = 2; i < pArgs.length; i++) {
					// Splits only at the first '=', so "A=b=c" gives key A and value "b=c"; a pair
					// without '=' is saved with an empty value.
					String[] parametro = pArgs[i].split("=", 2);
					parametros.put(parametro[0], parametro.length > 1 ? parametro[1] : "");
				}
				// A siteId that is not a number throws NumberFormatException from Long.valueOf.
				siteService.saveParameters(Long.valueOf(pArgs[1]), parametros);
				break;
			case "ativar":
				siteService.ativar(Long.valueOf(pArgs[1]));
				break;
			case "desativar":
				siteService.desativar(Long.valueOf(pArgs[1]));
				break;
			case "crawl":
			case "process":
				// All active sites ordered by id: page 0 makes the first result 0, and size
				// Integer.MAX_VALUE sets no practical limit.
				List<BenchmarkSite> sites = siteService.findBy(0, Integer.MAX_VALUE, new Order("id"), By.eq("active", true));
				for (BenchmarkSite it : sites) {
					IProspectorRobotService robot = context.getBean(IProspectorRobotService.class);
					if ("crawl".equals(comando)) {
						robot.save(pArgs[1], it);
					} else {
						// force is on only when the third argument is exactly "force".
						robot.process(it, pArgs[1], pArgs.length > 2 && "force".equals(pArgs[2]));
					}
				}
				break;
			case "pages":
				// Pages whose identificador contains the argument, since By.like wraps it in '%';
				// null fields print as "null".
				List<ViewCrawledPage> paginas = context.getBean(ICrawledPageService.class).findPlainBy(0, Integer.MAX_VALUE, new Order("id"), By.like("identificador", pArgs[1]));
				for (ViewCrawledPage it : paginas) {
					System.out.println(String.join("\t", String.valueOf(it.getId()), it.getSiteDesc(), it.getUrl(), it.getTitle(),
							String.valueOf(it.isProcessed()), String.valueOf(it.isProspected())));
				}
				break;
			// Only contacts reaches this branch, because the argument check rejects every other
			// command name.
			default:
				List<CrawledContact> contatos = context.getBean(ICrawledContactService.class).findPlainBy(0, Integer.MAX_VALUE, new Order("id"), By.like("identificador", pArgs[1]));
				for (CrawledContact it : contatos) {
					System.out.println(String.join("\t", String.valueOf(it.getId()), it.getNome(), it.getTelefone1(), it.getTelefone2(),
							it.getOperadora(), it.getCidade(), it.getEmail()));
				}
			}
		}
	}
}
