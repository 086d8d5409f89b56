-- Seed data and database-side routines of the gestion modules (loaded after datos.sql).

-- Schedules (dumbo7/geshorario): COPIA_TURNOS(sistema, destino, origen, usuario, dias, OUT copiadas, OUT mensaje) copies
-- the shift assignments of some days (copiarSemana); its OUT values are the columns 6 and 7 of the row it returns.
CREATE ALIAS DUMBO.COPIA_TURNOS FOR 'dumbo7.utils.ProcedimientosHorario.copiaTurnos';

-- One shift of INF in force (8:00 to 15:00, two technicians)
INSERT INTO DUMBO.D7_TURNOS (TUR_SIS_COD, TUR_COD, TUR_HORAINI, TUR_HORAFIN, TUR_NUM_TECNICOS, TUR_ESTADO, TUR_FECINI_VIGENCIA, TUR_FECFIN_VIGENCIA) VALUES
  ('INF', 1, TIMESTAMP '2020-01-01 08:00:00', TIMESTAMP '2020-01-01 15:00:00', 2, 'V', TIMESTAMP '2020-01-01 00:00:00', NULL);

-- Management of people (dumbo7/gestion/usuarios): the directory data of the seed people as last synchronised
-- (GestorUsuarios.SincronizaUsuario refreshes a person from D7_DATOS_PERSONALES), job titles, network ranges per campus,
-- and Tomás's workstation address and mail account.
INSERT INTO DUMBO.D7_LDAP_DATOS_PERSONALES (DAT_IDENTIFICADOR, DAT_LETRA, DAT_APELLIDOS, DAT_NOMBRE, DAT_EMAIL, DAT_DEPARTAMENTO, DAT_CENTRO, DAT_TIPO, DAT_TELEFONO)
  SELECT DAT_IDENTIFICADOR, DAT_LETRA, DAT_APELLIDOS, DAT_NOMBRE, DAT_EMAIL, DAT_DEPARTAMENTO, DAT_CENTRO, DAT_TIPO, DAT_TELEFONO
  FROM DUMBO.D7_DATOS_PERSONALES WHERE DAT_IDENTIFICADOR IN ('10000001', '10000002', '10000003', '10000004', '10000005');

INSERT INTO DUMBO.D7_CARGOS (CAR_IDENTIFICADOR, CAR_DESCRIPCION) VALUES
  ('DIR', 'Director de servicio'), ('JEF', 'Jefe de sección'), ('TEC', 'Técnico'), ('ADM', 'Administrativo');

INSERT INTO DUMBO.D7_DATOS_RED (RED_IDENTIFICADOR, RED_IP_INICIAL, RED_IP_FINAL, RED_PUERTA, RED_DNS1, RED_DNS2, RED_MASCARA, RED_WINS, RED_CAMPUS) VALUES
  ('NORTE-1', '10.1.1.1', '10.1.1.254', '10.1.1.1', '10.1.0.2', '10.1.0.3', '255.255.255.0', NULL, 'Campus Norte'),
  ('NORTE-2', '10.1.2.1', '10.1.2.254', '10.1.2.1', '10.1.0.2', '10.1.0.3', '255.255.255.0', NULL, 'Campus Norte'),
  ('SUR-1', '10.2.1.1', '10.2.1.254', '10.2.1.1', '10.2.0.2', '10.2.0.3', '255.255.255.0', NULL, 'Campus Sur');

INSERT INTO DUMBO.D7_DATOS_IP (DIP_IDENTIFICADOR, DIP_IP, DIP_HOST, DIP_MAC, DIP_ROSETA, DIP_CAMPUS, DIP_FECHA_SOLICITUD) VALUES
  ('10000002', '10.2.1.20', 'pc-tomas', '00:11:22:33:44:55', 'S-014', 'Campus Sur', TIMESTAMP '2026-01-12 10:00:00');

INSERT INTO DUMBO.D7_DATOS_CORREO (COR_IDENTIFICADOR, COR_CORREO, COR_CUENTA) VALUES
  ('10000002', 'tomas.tecnico@dumbo.local', 'tomas');
