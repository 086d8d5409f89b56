-- Seed data and database-side routines of the metricas modules (loaded after datos.sql).

-- Package FMETRICAS: Fmetricas.Calcula_Dias(desde, hasta) = working days between two dates
-- (no weekends, no D7_FESTIVOS), called by the metric reports' SQL.
CREATE SCHEMA FMETRICAS;
CREATE ALIAS FMETRICAS.CALCULA_DIAS FOR 'dumbo7.utils.ProcedimientosMetricas.calculaDias';

-- Holidays of the system (19/03/2025 is a Wednesday: the week of task 4 has one working day less)
INSERT INTO DUMBO.D7_FESTIVOS (FES_ANOFESTIVO, FES_NUMFESTIVO, FES_DIA) VALUES
  (2025, 1, TIMESTAMP '2025-03-19 00:00:00');

-- Requesters of the metric tasks (not in the directory: found by surname or DNI)
INSERT INTO DUMBO.D7_DATOS_PERSONALES (DAT_IDENTIFICADOR, DAT_LETRA, DAT_APELLIDOS, DAT_NOMBRE, DAT_EMAIL, DAT_DEPARTAMENTO, DAT_CENTRO, DAT_TIPO, DAT_TELEFONO) VALUES
  ('10000011', 'F', 'Usuario Vidal', 'Pedro', 'pedro.usuario@dumbo.local', 'Departamento de Física', 'Edificio Ciencias', 'PDI', '868000011'),
  ('10000012', 'G', 'Usuaria Mora', 'Lucía', 'lucia.usuaria@dumbo.local', 'Gerencia', 'Edificio Servicios', 'PAS', '868000012');

INSERT INTO DUMBO.D7_RELACIONES_COLECTIVOS (RELC_IDENTIFICADOR, RELC_TREL_CODIGO, RELC_FECHA_FIN) VALUES
  ('10000011', '01', NULL),
  ('10000012', '05', NULL);

-- User groups (breakdown "gusu")
INSERT INTO DUMBO.D7_GRUPOS_USUARIOS (GRU_SIS_COD, GRU_COD, GRU_DESCRIP, GRU_COD_COD) VALUES
  ('INF', 'DOC', 'Docentes', NULL),
  ('INF', 'ADM', 'Administración', NULL);

INSERT INTO DUMBO.D7_USUARIOS_GRUPOS (UGR_SIS_COD, UGR_USU_COD, UGR_GRU_COD) VALUES
  ('INF', '10000011', 'DOC'),
  ('INF', '10000012', 'ADM');

-- An application of section INI (managed by nobody), out of service so that no form offers it
INSERT INTO DUMBO.D7_APLICACIONES (APL_SIS_COD, APL_COD, APL_TIPO_ASIG, APL_ESTADO, APL_DESCRIP, APL_DETALLE, APL_SEC_COD, APL_URL, APL_URLINFO, APL_CARACTER, APL_PADRE_APL_COD, APL_CORREO_RESP, APL_CORREO_INF) VALUES
  ('INF', 'TELEF', 'R', 'B', 'Telefonía', 'Centralita (de baja)', 'INI', NULL, NULL, 'I', NULL, 'N', 'N');

-- Tasks of March 2025. Working days from creation to end (Calcula_Dias), hours (TAR_HORAS_RES =
-- the sum of the follow-ups), estimated days of the category (1: 2 days, 2: 4 days):
--   1 I CORREO SIS Tomás  pri 1 req 10000011  0 days  1 h    open-ended: no
--   2 P CORREO SIS Tomás  pri 2 req 10000004  1 day   2 h
--   3 I RED    SIS Julia  pri 2 req 10000011  2 days  3 h
--   4 P PUESTO SIS Tomás  pri 3 req 10000012  3 days  6 h    (17/03 -> 21/03, 19/03 holiday)
--   5 I SERVID SIS Julia  pri 1 req 10000004  5 days  8 h    waited from 05/03 11:00
--   6 P WEB    SIS Tomás  pri 3 req EXTERNO   11 days 4 h    waited from 07/03 10:00
--   7 I TELEF  INI Mario  pri 2 req 10000012  5 days  0.5 h
-- and four tasks still open: 8 I RED Julia and 9 P TELEF Mario waiting, without priority; 10 I TELEF Mario pri 3
-- and 11 P CORREO Julia pri 2 pending (requesters 10000011, 10000012, 10000011, 10000011).
INSERT INTO DUMBO.D7_TAREAS (TAR_SIS_COD, TAR_COD, TAR_TIP_COD, TAR_APL_COD, TAR_INF_COD, TAR_PRI_COD, TAR_CAT_COD, TAR_DESCRIP, TAR_FECCREA, TAR_EMAIL_COPIA, TAR_HORAS_RES, TAR_ESTADO, TAR_URGENCIA, TAR_FECFIN, TAR_USU_COD, TAR_ASUNTO) VALUES
  ('INF', 1, 'I', 'CORREO', '10000002', '1', 2, 'No llega el correo', TIMESTAMP '2025-03-03 09:00:00', NULL, 1, 'R', 'V', TIMESTAMP '2025-03-03 12:00:00', '10000011', 'Métricas: correo'),
  ('INF', 2, 'P', 'CORREO', '10000002', '2', 1, 'Alta de una lista', TIMESTAMP '2025-03-03 10:00:00', NULL, 2, 'R', 'V', TIMESTAMP '2025-03-04 13:00:00', '10000004', 'Métricas: lista'),
  ('INF', 3, 'I', 'RED', '10000003', '2', 2, 'Sin red en el aula', TIMESTAMP '2025-03-06 09:00:00', NULL, 3, 'R', 'V', TIMESTAMP '2025-03-10 12:00:00', '10000011', 'Métricas: red'),
  ('INF', 4, 'P', 'PUESTO', '10000002', '3', 1, 'Impresora nueva', TIMESTAMP '2025-03-17 09:00:00', NULL, 6, 'R', 'V', TIMESTAMP '2025-03-21 12:00:00', '10000012', 'Métricas: impresora'),
  ('INF', 5, 'I', 'SERVID', '10000003', '1', 2, 'Servidor caído', TIMESTAMP '2025-03-03 08:00:00', NULL, 8, 'R', 'V', TIMESTAMP '2025-03-10 18:00:00', '10000004', 'Métricas: servidor'),
  ('INF', 6, 'P', 'WEB', '10000002', '3', 1, 'Página nueva', TIMESTAMP '2025-03-03 11:00:00', 'ext@otra.org', 4, 'R', 'V', TIMESTAMP '2025-03-18 12:00:00', 'EXTERNO', 'Métricas: web'),
  ('INF', 7, 'I', 'TELEF', '10000004', '2', 2, 'Teléfono sin línea', TIMESTAMP '2025-03-04 09:00:00', NULL, 0.5, 'R', 'V', TIMESTAMP '2025-03-11 09:30:00', '10000012', 'Métricas: teléfono'),
  ('INF', 8, 'I', 'RED', '10000003', NULL, 2, 'Wifi lenta', TIMESTAMP '2025-03-24 09:00:00', NULL, NULL, 'W', 'V', NULL, '10000011', 'Métricas: wifi'),
  ('INF', 9, 'P', 'TELEF', '10000004', NULL, NULL, 'Nuevo terminal', TIMESTAMP '2025-03-25 09:00:00', NULL, NULL, 'W', 'V', NULL, '10000012', 'Métricas: terminal'),
  ('INF', 10, 'I', 'TELEF', '10000004', '3', 2, 'Ruido en la línea', TIMESTAMP '2025-03-26 09:00:00', NULL, NULL, 'P', 'V', NULL, '10000011', 'Métricas: ruido'),
  ('INF', 11, 'P', 'CORREO', '10000003', '2', 1, 'Buzón compartido', TIMESTAMP '2025-03-20 09:00:00', NULL, NULL, 'P', 'V', NULL, '10000011', 'Métricas: buzón');

-- Movements: assignment (A) at creation, waits (W) and resumes (N), end (F)
INSERT INTO DUMBO.D7_TAREAS_MOVIMIENTOS (TMO_SIS_COD, TMO_TAR_COD, TMO_COD, TMO_DESCRIP_MOV, TMO_VALOR_ANTERIOR, TMO_VALOR_NUEVO, TMO_TIPO_MOV, TMO_INF_COD, TMO_FECHA_MOV) VALUES
  ('INF', 1, 1, 'Asignación', NULL, '10000002', 'A', '10000002', TIMESTAMP '2025-03-03 09:00:00'),
  ('INF', 1, 2, 'Finalizada', 'P', 'R', 'F', '10000002', TIMESTAMP '2025-03-03 12:00:00'),
  ('INF', 2, 1, 'Asignación', NULL, '10000002', 'A', '10000002', TIMESTAMP '2025-03-03 10:00:00'),
  ('INF', 2, 2, 'Finalizada', 'P', 'R', 'F', '10000002', TIMESTAMP '2025-03-04 13:00:00'),
  ('INF', 3, 1, 'Asignación', NULL, '10000003', 'A', '10000003', TIMESTAMP '2025-03-06 09:00:00'),
  ('INF', 3, 2, 'Finalizada', 'P', 'R', 'F', '10000003', TIMESTAMP '2025-03-10 12:00:00'),
  ('INF', 4, 1, 'Asignación', NULL, '10000002', 'A', '10000002', TIMESTAMP '2025-03-17 09:00:00'),
  ('INF', 4, 2, 'Finalizada', 'P', 'R', 'F', '10000002', TIMESTAMP '2025-03-21 12:00:00'),
  ('INF', 5, 1, 'Asignación', NULL, '10000003', 'A', '10000003', TIMESTAMP '2025-03-03 08:00:00'),
  ('INF', 5, 2, 'En espera', 'P', 'W', 'W', '10000003', TIMESTAMP '2025-03-05 11:00:00'),
  ('INF', 5, 3, 'Reactivada', 'W', 'P', 'N', '10000003', TIMESTAMP '2025-03-07 09:00:00'),
  ('INF', 5, 4, 'Finalizada', 'P', 'R', 'F', '10000003', TIMESTAMP '2025-03-10 18:00:00'),
  ('INF', 6, 1, 'Asignación', NULL, '10000002', 'A', '10000002', TIMESTAMP '2025-03-03 11:00:00'),
  ('INF', 6, 2, 'En espera', 'P', 'W', 'W', '10000002', TIMESTAMP '2025-03-07 10:00:00'),
  ('INF', 6, 3, 'Reactivada', 'W', 'P', 'N', '10000002', TIMESTAMP '2025-03-14 09:00:00'),
  ('INF', 6, 4, 'Finalizada', 'P', 'R', 'F', '10000002', TIMESTAMP '2025-03-18 12:00:00'),
  ('INF', 7, 1, 'Asignación', NULL, '10000004', 'A', '10000004', TIMESTAMP '2025-03-04 09:00:00'),
  ('INF', 7, 2, 'Finalizada', 'P', 'R', 'F', '10000004', TIMESTAMP '2025-03-11 09:30:00'),
  ('INF', 8, 1, 'Asignación', NULL, '10000003', 'A', '10000003', TIMESTAMP '2025-03-24 09:00:00'),
  ('INF', 8, 2, 'En espera', 'P', 'W', 'W', '10000003', TIMESTAMP '2025-03-25 10:00:00'),
  ('INF', 9, 1, 'Asignación', NULL, '10000004', 'A', '10000004', TIMESTAMP '2025-03-25 09:00:00'),
  ('INF', 9, 2, 'En espera', 'P', 'W', 'W', '10000004', TIMESTAMP '2025-03-26 10:00:00'),
  ('INF', 10, 1, 'Asignación', NULL, '10000004', 'A', '10000004', TIMESTAMP '2025-03-26 09:00:00'),
  ('INF', 11, 1, 'Asignación', NULL, '10000003', 'A', '10000003', TIMESTAMP '2025-03-20 09:00:00');

-- Follow-ups with the hours spent (their sum is the task's TAR_HORAS_RES). The first one marks
-- when the task was first attended (the attention time of the deviation report).
INSERT INTO DUMBO.D7_TAREAS_SEGUIMIENTOS (TSE_SIS_COD, TSE_TAR_COD, TSE_COD, TSE_DESCRIP, TSE_FECHA_ALTA, TSE_USU_COD, TSE_DEDICACION) VALUES
  ('INF', 1, 1, 'Buzón lleno, vaciado', TIMESTAMP '2025-03-03 12:00:00', '10000002', 1),
  ('INF', 2, 1, 'Lista creada', TIMESTAMP '2025-03-04 13:00:00', '10000002', 2),
  ('INF', 3, 1, 'Revisado el switch', TIMESTAMP '2025-03-07 10:00:00', '10000003', 1),
  ('INF', 3, 2, 'Cambiada la boca', TIMESTAMP '2025-03-10 12:00:00', '10000003', 2),
  ('INF', 4, 1, 'Pedida la impresora', TIMESTAMP '2025-03-18 09:00:00', '10000002', 2),
  ('INF', 4, 2, 'Instalada', TIMESTAMP '2025-03-21 12:00:00', '10000002', 4),
  ('INF', 5, 1, 'Diagnóstico', TIMESTAMP '2025-03-04 09:00:00', '10000003', 3),
  ('INF', 5, 2, 'Disco cambiado', TIMESTAMP '2025-03-10 18:00:00', '10000003', 5),
  ('INF', 6, 1, 'Maqueta', TIMESTAMP '2025-03-05 09:00:00', '10000002', 1.5),
  ('INF', 6, 2, 'Publicada', TIMESTAMP '2025-03-18 12:00:00', '10000002', 2.5),
  ('INF', 7, 1, 'Línea restablecida', TIMESTAMP '2025-03-11 09:30:00', '10000004', 0.5),
  ('INF', 8, 1, 'Medida la cobertura', TIMESTAMP '2025-03-25 10:00:00', '10000003', 1);
