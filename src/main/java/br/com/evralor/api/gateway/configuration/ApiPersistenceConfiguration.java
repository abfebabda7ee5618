/*
 * Spring configuration that wires persistence as a chain: the data source feeds the entity manager
 * factory, which backs the JPA transaction manager used by @Transactional methods. Each bean is
 * built once per context, so schema.sql runs each time a context starts.
 */
package br.com.evralor.api.gateway.configuration;

import javax.persistence.EntityManagerFactory;
import javax.sql.DataSource;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.datasource.init.DatabasePopulatorUtils;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.orm.jpa.vendor.HibernateJpaVendorAdapter;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * DataSource from the jdbc.* settings, with schema.sql run at every start, Hibernate over the
 * entities under br.com.evralor, and JPA transactions.
 */
@Configuration
@EnableTransactionManagement
public class ApiPersistenceConfiguration {

	@Bean
	public DataSource dataSource(Environment pEnvironment) {
		// jdbc.url is required, and a missing one makes context startup fail with
		// IllegalStateException; username and password default to empty.
		DriverManagerDataSource dataSource = new DriverManagerDataSource(pEnvironment.getRequiredProperty("jdbc.url"),
				pEnvironment.getProperty("jdbc.username", ""), pEnvironment.getProperty("jdbc.password", ""));
		// Runs the script before the source is handed on, so the tables exist before Hibernate
		// starts; a failing statement throws and stops the context.
		DatabasePopulatorUtils.execute(new ResourceDatabasePopulator(new ClassPathResource("schema.sql")), dataSource);
		return dataSource;
	}

	@Bean
	public LocalContainerEntityManagerFactoryBean entityManagerFactory(DataSource pDataSource) {
		LocalContainerEntityManagerFactoryBean factory = new LocalContainerEntityManagerFactoryBean();
		factory.setDataSource(pDataSource);
		// Finds @Entity classes such as Cidade in every subpackage of br.com.evralor, with no
		// persistence.xml.
		factory.setPackagesToScan("br.com.evralor");
		factory.setJpaVendorAdapter(new HibernateJpaVendorAdapter());
		return factory;
	}

	@Bean
	public PlatformTransactionManager transactionManager(EntityManagerFactory pEntityManagerFactory) {
		return new JpaTransactionManager(pEntityManagerFactory);
	}
}
