-- Seed data and database-side routines of the administracion modules (loaded after datos.sql).

-- Category codes, one sequence per system: D7_CATEGORIAS_<system>_SEQ (query NextCodigoCategoria of dumbo7/administracion/categorias)
CREATE SEQUENCE DUMBO.D7_CATEGORIAS_DEF_SEQ START WITH 100;
CREATE SEQUENCE DUMBO.D7_CATEGORIAS_INF_SEQ START WITH 100;
