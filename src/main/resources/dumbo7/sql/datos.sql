-- Seed data: the plainest set that lets the jobs run.
-- People (logins through the RADIUS/LDAP stand-ins with the same identifiers):
--   10000001 Ana    requester      10000002 Tomás  IT technician   10000003 Julia  section head
--   10000004 Mario  system master  10000005 Alba   administrator (DEF system)

INSERT INTO DUMBO.D7_SISTEMAS (SIS_COD, SIS_DESCRIP, SIS_IND_INT, SIS_URL, SIS_ANAGRAMA) VALUES
  ('DEF', 'Sistema por defecto', 'I', NULL, 'DEF'),
  ('INF', 'Informática', 'I', NULL, 'INF');

INSERT INTO DUMBO.D7_PARAMETROS (PAR_SIS_COD, PAR_PARAMETRO, PAR_VALOR, PAR_DESCRIPCION) VALUES
  ('DEF', 'PAR_CORREO_DUMBO', 'dumbo@dumbo.local', 'Correo del sistema'),
  ('DEF', 'PAR_TIEMPO_MAXIMO', '7', 'Días de validez de una clave de correo'),
  ('INF', 'PAR_CORREO_DUMBO', 'informatica@dumbo.local', 'Correo del sistema'),
  ('INF', 'PAR_TIEMPO_MAXIMO', '7', 'Días de validez de una clave de correo'),
  ('INF', 'PAR_PRIORIDAD', '2', 'Prioridad por defecto'),
  ('INF', 'PAR_URGENCIA', 'V', 'Urgencia por defecto de las aplicaciones'),
  ('INF', 'PAR_CONTROL_AUSENCIAS', 'S', 'Las ausencias se tienen en cuenta al asignar'),
  ('INF', 'PAR_HRS_MAX_RAPIDO', '2', 'Horas máximas de una solicitud resuelta al momento'),
  ('INF', 'PAR_HRS_MIN_RAPIDO', '0.25', 'Horas mínimas de una solicitud resuelta al momento');

INSERT INTO DUMBO.D7_DATOS_PERSONALES (DAT_IDENTIFICADOR, DAT_LETRA, DAT_APELLIDOS, DAT_NOMBRE, DAT_EMAIL, DAT_DEPARTAMENTO, DAT_CENTRO, DAT_TIPO, DAT_TELEFONO) VALUES
  ('10000001', 'A', 'Solicitante Ruiz', 'Ana', 'ana.solicitante@dumbo.local', 'Departamento de Historia', 'Edificio Letras', 'PDI', '868000001'),
  ('10000002', 'B', 'Técnico Gil', 'Tomás', 'tomas.tecnico@dumbo.local', 'Servicio de Informática', 'Edificio Servicios', 'PAS', '868000002'),
  ('10000003', 'C', 'Jefa López', 'Julia', 'julia.jefa@dumbo.local', 'Servicio de Informática', 'Edificio Servicios', 'PAS', '868000003'),
  ('10000004', 'D', 'Maestro Sanz', 'Mario', 'mario.maestro@dumbo.local', 'Servicio de Informática', 'Edificio Servicios', 'PAS', '868000004'),
  ('10000005', 'E', 'Admin Pérez', 'Alba', 'alba.admin@dumbo.local', 'Servicio de Informática', 'Edificio Servicios', 'PAS', '868000005');

INSERT INTO DUMBO.D7_RELACIONES_COLECTIVOS (RELC_IDENTIFICADOR, RELC_TREL_CODIGO, RELC_FECHA_FIN) VALUES
  ('10000001', '01', NULL),
  ('10000002', '05', NULL),
  ('10000003', '05', NULL),
  ('10000004', '05', NULL),
  ('10000005', '06', NULL);

INSERT INTO DUMBO.D7_PERFILES (PER_SIS_COD, PER_COD, PER_ESTADO, PER_DESCRIP) VALUES
  ('DEF', '01', 'V', 'Maestro'),
  ('DEF', '11', 'V', 'Gestor'),
  ('DEF', '21', 'V', 'Informático'),
  ('DEF', '31', 'V', 'Atención telefónica'),
  ('DEF', '88', 'V', 'Administrador'),
  ('INF', '01', 'V', 'Maestro'),
  ('INF', '11', 'V', 'Gestor'),
  ('INF', '21', 'V', 'Informático'),
  ('INF', '31', 'V', 'Atención telefónica');

INSERT INTO DUMBO.D7_GRUPOS_COSTES (GCO_SIS_COD, GCO_COD, GCO_HORAS, GCO_COSTE, GCO_ESTADO, GCO_DESCRIP) VALUES
  ('DEF', 'INI', 1, 0, 'V', 'Grupo inicial'),
  ('INF', 'INI', 1, 30, 'V', 'Grupo inicial');

INSERT INTO DUMBO.D7_SECCIONES (SEC_SIS_COD, SEC_COD, SEC_ID_RESPON, SEC_DESCRIP, SEC_ESTADO, SEC_SEC_COD) VALUES
  ('DEF', 'INI', NULL, 'Sección inicial', 'V', NULL),
  ('INF', 'INI', NULL, 'Sección inicial', 'V', NULL),
  ('INF', 'SIS', '10000003', 'Sistemas', 'V', 'INI');

INSERT INTO DUMBO.D7_INFORMATICOS (INF_SIS_COD, INF_COD, INF_ESTADO, INF_GCO_COD, INF_SEC_COD) VALUES
  ('INF', '10000002', 'V', 'INI', 'SIS'),
  ('INF', '10000003', 'V', 'INI', 'SIS'),
  ('INF', '10000004', 'V', 'INI', 'INI'),
  ('DEF', '10000005', 'V', 'INI', 'INI'),
  ('INF', '10000005', 'V', 'INI', 'INI');

INSERT INTO DUMBO.D7_INFORMATICOS_PERFILES (IPE_SIS_COD, IPE_INF_COD, IPE_PER_COD) VALUES
  ('INF', '10000002', '21'),
  ('INF', '10000003', '21'),
  ('INF', '10000004', '01'),
  ('DEF', '10000005', '88'),
  ('INF', '10000005', '88');

INSERT INTO DUMBO.D7_APLICACIONES (APL_SIS_COD, APL_COD, APL_TIPO_ASIG, APL_ESTADO, APL_DESCRIP, APL_DETALLE, APL_SEC_COD, APL_URL, APL_URLINFO, APL_CARACTER, APL_PADRE_APL_COD, APL_CORREO_RESP, APL_CORREO_INF) VALUES
  ('INF', 'CORREO', 'R', 'V', 'Correo electrónico', 'Cuentas y listas de correo', 'SIS', NULL, NULL, 'E', NULL, 'S', 'S'),
  ('INF', 'RED', 'P', 'V', 'Red y conexiones', 'Puntos de red y wifi', 'SIS', NULL, NULL, 'E', NULL, 'S', 'S'),
  ('INF', 'PUESTO', 'U', 'V', 'Puesto de trabajo', 'Ordenadores e impresoras', 'SIS', NULL, NULL, 'E', NULL, 'S', 'S'),
  ('INF', 'WEB', 'C', 'V', 'Web institucional', 'Cola de peticiones de la web', 'SIS', NULL, NULL, 'E', NULL, 'S', 'S'),
  ('INF', 'SERVID', 'R', 'V', 'Servidores', 'Servidores internos', 'SIS', NULL, NULL, 'I', NULL, 'S', 'S');

-- AIN_RESPONSABLE 'Y': responsible of the application (D7AplicacionesInformaticos.RESPONSABLE)
INSERT INTO DUMBO.D7_APLICACIONES_INFORMATICOS (AIN_SIS_COD, AIN_APL_COD, AIN_INF_COD, AIN_PRIORIDAD, AIN_RESPONSABLE) VALUES
  ('INF', 'CORREO', '10000002', 1, 'Y'),
  ('INF', 'RED', '10000003', 1, 'N'),
  ('INF', 'RED', '10000002', 2, 'N'),
  ('INF', 'PUESTO', '10000003', 1, 'Y'),
  ('INF', 'PUESTO', '10000002', 2, 'Y'),
  ('INF', 'WEB', '10000002', 1, 'N'),
  ('INF', 'WEB', '10000003', 2, 'N'),
  ('INF', 'SERVID', '10000003', 1, 'Y');

INSERT INTO DUMBO.D7_TIPOS_TAREAS (TIP_SIS_COD, TIP_COD, TIP_DESCRIP) VALUES
  ('DEF', 'I', 'Incidencia'), ('DEF', 'P', 'Petición'), ('DEF', 'B', 'Problema'), ('DEF', 'A', 'Programada'),
  ('INF', 'I', 'Incidencia'), ('INF', 'P', 'Petición'), ('INF', 'B', 'Problema'), ('INF', 'A', 'Programada');

-- Priority 'P' marks a scheduled (planned) task
INSERT INTO DUMBO.D7_PRIORIDADES (PRI_SIS_COD, PRI_COD, PRI_DESCRIP) VALUES
  ('INF', '1', 'Alta'), ('INF', '2', 'Media'), ('INF', '3', 'Baja'), ('INF', 'P', 'Programada');

-- Categories -1 and 0: requests solved on the spot (D7Categorias.CAT_DUMBO_RAPIDO_INC / _PET)
INSERT INTO DUMBO.D7_CATEGORIAS (CAT_SIS_COD, CAT_COD, CAT_TIEMPO_EST, CAT_DESCRIP, CAT_ESTADO, CAT_CAT_COD, CAT_SEC_COD, CAT_TIP_COD) VALUES
  ('INF', -1, NULL, 'Resuelta al momento (incidencia)', 'V', NULL, 'SIS', 'I'),
  ('INF', 0, NULL, 'Resuelta al momento (petición)', 'V', NULL, 'SIS', 'P'),
  ('INF', 1, 2, 'Cuentas de usuario', 'V', NULL, 'SIS', 'P'),
  ('INF', 2, 4, 'Averías', 'V', NULL, 'SIS', 'I');

INSERT INTO DUMBO.D7_APLICACIONES_PARAMETROS (APA_SIS_COD, APA_APL_COD, APA_TIP_COD, APA_PRIORIDAD, APA_URGENCIA) VALUES
  ('INF', 'CORREO', 'I', '1', NULL);

INSERT INTO DUMBO.D7_EDIFICIOS (ED_CODIGO, ED_DESCRIPCION) VALUES
  ('LET', 'Edificio Letras'), ('SER', 'Edificio Servicios'), ('CIE', 'Edificio Ciencias');

INSERT INTO DUMBO.D7_ZONAS (ZON_SIS_COD, ZON_CODIGO, ZON_DESCRIPCION) VALUES
  ('INF', 1, 'Campus Norte'), ('INF', 2, 'Campus Sur');

INSERT INTO DUMBO.D7_ZONAS_EDIFICIOS (ZONED_SIS_COD, ZONED_ZON_CODIGO, ZONED_ED_CODIGO) VALUES
  ('INF', 1, 'LET'), ('INF', 2, 'SER'), ('INF', 2, 'CIE');

INSERT INTO DUMBO.D7_ZONAS_INFORMATICOS (ZONINF_SIS_COD, ZONINF_ZON_CODIGO, ZONINF_INF_COD, ZONINF_RESPONSABLE, ZONINF_PRIORIDAD) VALUES
  ('INF', 1, '10000002', 'Y', 1), ('INF', 2, '10000003', 'Y', 1);

INSERT INTO DUMBO.D7_PLANTILLAS (PLA_SIS_COD, PLA_COD, PLA_NOMBRE, PLA_INTERNA, PLA_SOL_DUMBO, PLA_ESTADO, PLA_APL_COD, PLA_URL) VALUES
  ('INF', 1, 'Alta de cuenta de correo', 'N', 'S', 'V', 'CORREO', NULL);

-- SNO_IND_GEN 'S': general news (shown without a system, and as important); SNO_IND_CAR 'P' public, 'I' internal
INSERT INTO DUMBO.D7_SISTEMAS_NOTICIAS (SNO_SIS_COD, SNO_COD, SNO_IND_GEN, SNO_IND_CAR, SNO_URL, SNO_FECHA, SNO_ASUNTO, SNO_TEXTO, SNO_FECHA_INI, SNO_FECHA_FIN) VALUES
  ('INF', 1, 'S', 'P', NULL, TIMESTAMP '2026-01-10 09:00:00', 'Nuevo servicio de correo', 'El correo se ha migrado al nuevo servidor.', TIMESTAMP '2026-01-10 00:00:00', NULL),
  ('INF', 2, 'N', 'I', NULL, TIMESTAMP '2026-01-11 09:00:00', 'Parada del servidor', 'Parada programada del servidor de correo para el personal técnico.', TIMESTAMP '2026-01-11 00:00:00', NULL);

INSERT INTO DUMBO.D7_ALIAS_CORREO (ALIAS_SIS_COD, ALIAS_CORREO, ALIAS_DNI) VALUES
  ('INF', 'soporte@dumbo.local', '10000002');

-- Days a task may stay open before it raises an alert, per type and priority (PKD7_TAREAS.FECHAALERTA)
INSERT INTO DUMBO.D7_PARAMETROS_MAXIMOS (PMX_SIS_COD, PMX_TIP_COD, PMX_PRI_COD, PMX_DIAS) VALUES
  ('INF', 'I', '1', 1), ('INF', 'I', '2', 2), ('INF', 'I', '3', 5),
  ('INF', 'P', '1', 2), ('INF', 'P', '2', 5), ('INF', 'P', '3', 10);
