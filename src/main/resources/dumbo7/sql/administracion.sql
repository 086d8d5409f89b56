-- Seed data and database-side routines of the administracion modules (loaded after datos.sql).

-- Category codes, one sequence per system: D7_CATEGORIAS_<system>_SEQ (query NextCodigoCategoria of dumbo7/administracion/categorias)
CREATE SEQUENCE DUMBO.D7_CATEGORIAS_DEF_SEQ START WITH 100;
CREATE SEQUENCE DUMBO.D7_CATEGORIAS_INF_SEQ START WITH 100;

-- Modules empresas, gruposcostes, gruposusuarios, informaticos, noticias, parametros, sistemas, zonas
-- Priorities of the template system DEF: GestorSistemas copies DEF's parameters, priorities, task types,
-- notification templates and profiles into a new internal system.
INSERT INTO DUMBO.D7_PRIORIDADES (PRI_SIS_COD, PRI_COD, PRI_DESCRIP) VALUES
  ('DEF', '1', 'Alta'), ('DEF', '2', 'Media'), ('DEF', '3', 'Baja'), ('DEF', 'P', 'Programada');

-- News codes, one sequence per system: D7_SISTEMAS_NOTICIAS_<system>_SEQ (query NextCodigoNoticia of dumbo7/administracion/noticias)
CREATE SEQUENCE DUMBO.D7_SISTEMAS_NOTICIAS_DEF_SEQ START WITH 100;
CREATE SEQUENCE DUMBO.D7_SISTEMAS_NOTICIAS_INF_SEQ START WITH 100;

-- A cost group can't be deleted while IT staff belong to it (GestorGruposCostes.removeGrupoCoste: "Existen tablas dependientes.")
ALTER TABLE DUMBO.D7_INFORMATICOS ADD CONSTRAINT FK_D7_INFORMATICOS_GCO FOREIGN KEY (INF_SIS_COD, INF_GCO_COD)
  REFERENCES DUMBO.D7_GRUPOS_COSTES (GCO_SIS_COD, GCO_COD);

-- A section can't be deleted while applications, categories or IT staff belong to it (GestorSecciones.removeSeccion:
-- "Existen dependencias con: Aplicaciones ó Categorías ó Informáticos"), a category while tasks have it
-- (GestorCategorias.removeCategoria), a user group while users belong to it (GestorGruposUsuarios.removeGrupoUsuario)
ALTER TABLE DUMBO.D7_APLICACIONES ADD CONSTRAINT FK_D7_APLICACIONES_SEC FOREIGN KEY (APL_SIS_COD, APL_SEC_COD)
  REFERENCES DUMBO.D7_SECCIONES (SEC_SIS_COD, SEC_COD);
ALTER TABLE DUMBO.D7_CATEGORIAS ADD CONSTRAINT FK_D7_CATEGORIAS_SEC FOREIGN KEY (CAT_SIS_COD, CAT_SEC_COD)
  REFERENCES DUMBO.D7_SECCIONES (SEC_SIS_COD, SEC_COD);
ALTER TABLE DUMBO.D7_INFORMATICOS ADD CONSTRAINT FK_D7_INFORMATICOS_SEC FOREIGN KEY (INF_SIS_COD, INF_SEC_COD)
  REFERENCES DUMBO.D7_SECCIONES (SEC_SIS_COD, SEC_COD);
ALTER TABLE DUMBO.D7_TAREAS ADD CONSTRAINT FK_D7_TAREAS_CAT FOREIGN KEY (TAR_SIS_COD, TAR_CAT_COD)
  REFERENCES DUMBO.D7_CATEGORIAS (CAT_SIS_COD, CAT_COD);
ALTER TABLE DUMBO.D7_USUARIOS_GRUPOS ADD CONSTRAINT FK_D7_USUARIOS_GRUPOS_GRU FOREIGN KEY (UGR_SIS_COD, UGR_GRU_COD)
  REFERENCES DUMBO.D7_GRUPOS_USUARIOS (GRU_SIS_COD, GRU_COD);

-- Package DUMBO.SIS (dumbo7.utils.ProcedimientosSistemas): tasks and identifier of a person (GestorInformaticos),
-- sequences and rows of a system (GestorSistemas); each takes the system code first
CREATE SCHEMA SIS;
CREATE ALIAS SIS.TRASPASO_TAREAS FOR 'dumbo7.utils.ProcedimientosSistemas.traspasoTareas';
CREATE ALIAS SIS.TRASPASO_TAREAS_PENDIENTES FOR 'dumbo7.utils.ProcedimientosSistemas.traspasoTareasPendientes';
CREATE ALIAS SIS.CAMBIO_DNI FOR 'dumbo7.utils.ProcedimientosSistemas.cambioDni';
CREATE ALIAS SIS.CAMBIO_DNI_PENDIENTES FOR 'dumbo7.utils.ProcedimientosSistemas.cambioDniPendientes';
CREATE ALIAS SIS.CAMBIO_DNI_BORRA FOR 'dumbo7.utils.ProcedimientosSistemas.cambioDniBorra';
CREATE ALIAS SIS.CREA_SECUENCIAS FOR 'dumbo7.utils.ProcedimientosSistemas.creaSecuencias';
CREATE ALIAS SIS.BORRA_SECUENCIAS FOR 'dumbo7.utils.ProcedimientosSistemas.borraSecuencias';
CREATE ALIAS SIS.BORRA_SISTEMA FOR 'dumbo7.utils.ProcedimientosSistemas.borraSistema';
