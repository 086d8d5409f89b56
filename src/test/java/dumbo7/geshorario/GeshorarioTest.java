/*
 * Drives the dumbo7/geshorario module through logged-in sessions whose get calls return the
 * module's XML. It covers the month calendar, creating, changing, listing and closing shifts,
 * assignments and absences, copying a week, worked minutes from clock-in records, and refusal for
 * staff without rights. Fixture rows go in with Aplicacion.ejecuta, and results are read back with
 * Aplicacion.dato or by matching fragments of the XML. The tests share the database: the first one
 * relies on an existing shift with code 1. limpia runs once after all tests and deletes every row
 * dated in 2031 or later, along with the holiday and profile rows the tests insert.
 */
package dumbo7.geshorario;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Types;
import java.time.LocalDate;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import dumbo7.Aplicacion;
import dumbo7.Tareas;

/** Works in May 2031, far from the dates other tests use, and removes what it adds. */
class GeshorarioTest {

    /**
     * The module path passed as the first argument to every session request.
     */
    private static final String M = "dumbo7/geshorario";

    /**
     * Builds the alternating name/value list for one assignment and appends any extra pairs. For
     * example, horario("1", "10000002", "05/05/2031", "horTipo", "N") gives 12 entries.
     */
    private static String[] horario(String turno, String dni, String fecha, String... otros) {
        String[] base = { "menu", "INF", "horSisCod", "INF", "horTurCod", turno, "horInfCod", dni, "horFecha", fecha };
        // copyOf pads the array with nulls up to the full length, and arraycopy then fills those
        // slots with the extra pairs.
        String[] r = java.util.Arrays.copyOf(base, base.length + otros.length);
        System.arraycopy(otros, 0, r, base.length, otros.length);
        return r;
    }

    /**
     * fecha must be in yyyy-MM-dd form to build the timestamp literal. The result is null when no
     * row matches, which the deletion checks rely on.
     */
    private static String asignacion(String dni, String fecha, String columna) throws Exception {
        return Aplicacion.dato("SELECT " + columna + " FROM DUMBO.D7_HORARIOS WHERE HOR_SIS_COD = 'INF' AND HOR_INF_COD = '" + dni
                + "' AND HOR_FECHA = TIMESTAMP '" + fecha + " 00:00:00'");
    }

    @AfterAll
    static void limpia() throws Exception {
        // Rows are removed by date threshold rather than by key, so this also catches rows the
        // application created during the tests.
        Aplicacion.ejecuta("DELETE FROM DUMBO.D7_HORARIOS WHERE HOR_FECHA >= TIMESTAMP '2031-01-01 00:00:00'");
        Aplicacion.ejecuta("DELETE FROM DUMBO.D7_FESTIVOS WHERE FES_ANOFESTIVO = 2031");
        Aplicacion.ejecuta("DELETE FROM DUMBO.D7_PIQUESEXTERNOS WHERE PIQ_FECHAHORA >= TIMESTAMP '2031-01-01 00:00:00'");
        Aplicacion.ejecuta("DELETE FROM DUMBO.D7_TURNOS WHERE TUR_FECINI_VIGENCIA >= TIMESTAMP '2031-01-01 00:00:00'");
        // This is the profile 31 row that the clock-in test gives to 10000003.
        Aplicacion.ejecuta("DELETE FROM DUMBO.D7_INFORMATICOS_PERFILES WHERE IPE_SIS_COD = 'INF' AND IPE_INF_COD = '10000003' AND IPE_PER_COD = '31'");
    }

    @Test
    void monthCalendarShiftsAssignmentsCopyAndClockIn() throws Exception {
        Aplicacion.ejecuta("INSERT INTO DUMBO.D7_FESTIVOS (FES_ANOFESTIVO, FES_NUMFESTIVO, FES_DIA) VALUES (2031, 1, TIMESTAMP '2031-05-01 00:00:00')");
        Aplicacion.Sesion mario = Tareas.sesion("10000004", "mario4");

        // the month: holidays, grid, shifts in force
        String xml = mario.get(M, "setmes", "menu", "INF", "anyo", "2031", "mes", "5");
        // Month 5 must come back with its name and its 31 days.
        assertTrue(xml.contains("<mes>5</mes><anyo>2031</anyo><nombreMes>MAYO</nombreMes><numDiasMes>31</numDiasMes>"), xml);
        // weekday (0 = Sunday) of the day before the 1st
        assertTrue(xml.contains("<diaSemana>" + LocalDate.of(2031, 4, 30).getDayOfWeek().getValue() % 7 + "</diaSemana>"), xml);
        assertTrue(xml.contains("<festivo dia=\"2031-05-01"), xml);
        assertTrue(xml.contains("codigo=\"1\""), xml);
        // Month 13 rolls over to month 1 of the next year.
        assertTrue(mario.get(M, "setmes", "menu", "INF", "anyo", "2031", "mes", "13").contains("<mes>1</mes><anyo>2032</anyo>"));

        // shifts: new, change, load, list, close
        String[] turno = { "menu", "INF", "turSisCod", "INF", "turCod", "", "turHoraini", "15:00:00", "turHorafin", "22:00:00", "turNumTecnicos", "1",
            "turEstado", "V", "turFeciniVigencia", "01/05/2031", "turFecfinVigencia", "" };
        // An empty turCod (index 5) creates a new shift. Index 11 holds the technician count, and
        // both slots are reused below.
        xml = mario.get(M, "nuevoTurno", turno);
        // The new shift's code is taken as the highest code for the system.
        String cod = Aplicacion.dato("SELECT MAX(TUR_COD) FROM DUMBO.D7_TURNOS WHERE TUR_SIS_COD = 'INF'");
        assertEquals("1|V", Aplicacion.dato("SELECT TUR_NUM_TECNICOS || '|' || TUR_ESTADO FROM DUMBO.D7_TURNOS WHERE TUR_SIS_COD = 'INF' AND TUR_COD = " + cod));
        // The response positions the calendar on the shift's start date.
        assertTrue(xml.contains("<dia>1</dia><mes>5</mes><anyo>2031</anyo>"), xml);
        assertTrue(xml.contains("codigo=\"" + cod + "\""), xml);
        // Sending the same request with the code filled in updates that shift instead of creating
        // another one, as the count of 3 shows.
        turno[5] = cod;
        turno[11] = "3";
        mario.get(M, "nuevoTurno", turno);
        assertEquals("3", Aplicacion.dato("SELECT TUR_NUM_TECNICOS FROM DUMBO.D7_TURNOS WHERE TUR_SIS_COD = 'INF' AND TUR_COD = " + cod));
        xml = mario.get(M, "cargaTurno", "menu", "INF", "turCod", cod);
        // cargaTurno returns only the requested shift, so shift 1 must be absent.
        assertTrue(xml.contains("codigo=\"" + cod + "\"") && xml.contains("tecnicos=\"3\"") && !xml.contains("codigo=\"1\""), xml);
        // A listing of shifts in force on the 2nd includes both the new shift and the existing
        // shift 1.
        xml = mario.get(M, "listadoTurnos", "menu", "INF", "turEstado", "V", "turFeciniVigencia", "02/05/2031");
        assertTrue(xml.contains("codigo=\"" + cod + "\"") && xml.contains("codigo=\"1\""), xml);
        // eliminaTurno only sets the end of validity and keeps the row. The response moves to the
        // 20th and no longer shows the closed shift, but listarTurnos with an empty end date still
        // lists it.
        xml = mario.get(M, "eliminaTurno", "menu", "INF", "turSisCod", "INF", "turCod", cod, "turFecfinVigencia", "20/05/2031");
        assertEquals("2031-05-20 00:00:00", Aplicacion.dato("SELECT TUR_FECFIN_VIGENCIA FROM DUMBO.D7_TURNOS WHERE TUR_SIS_COD = 'INF' AND TUR_COD = " + cod));
        assertTrue(xml.contains("<dia>20</dia><mes>5</mes><anyo>2031</anyo>"), xml);
        assertFalse(xml.contains("codigo=\"" + cod + "\""), xml);
        xml = mario.get(M, "listarTurnos", "menu", "INF", "turFecfinVigencia", "");
        assertTrue(xml.contains("codigo=\"" + cod + "\""), xml);

        // assignments and absences
        xml = mario.get(M, "insertaHorario", horario("1", "10000002", "05/05/2031", "horTipo", "N"));
        // HOR_USU_COD records the session user who made the assignment.
        assertEquals("10000004", asignacion("10000002", "2031-05-05", "HOR_USU_COD"));
        assertTrue(xml.contains("<dia>5</dia><mes>5</mes><anyo>2031</anyo>"), xml);
        assertTrue(xml.contains("<horario dni=\"10000002\" fecha=\"2031-05-05T00:00:00.000"), xml);
        assertTrue(xml.contains("<correo apellidos=\"Técnico Gil\" email=\"tomas.tecnico@dumbo.local\" identificador=\"10000002\""), xml);
        mario.get(M, "insertaHorario", horario("1", "10000003", "06/05/2031"));
        // A second identical insert for the same shift, person and date is rejected with an error
        // beginning "CrearHorario: ".
        xml = mario.get(M, "insertaHorario", horario("1", "10000003", "06/05/2031"));
        assertTrue(xml.contains("<error>CrearHorario: "), xml);
        // modificarAusencia sets the absence code and reason on the existing row.
        xml = mario.get(M, "modificarAusencia", horario("1", "10000003", "06/05/2031", "horAusencia", "V", "horMotivo", "Vacaciones"));
        assertEquals("V|Vacaciones", asignacion("10000003", "2031-05-06", "HOR_AUSENCIA || '|' || HOR_MOTIVO"));
        assertTrue(xml.contains("<dia>6</dia><mes>5</mes>"), xml);
        assertTrue(xml.contains("<horario ausencia=\"V\" dni=\"10000003\" fecha=\"2031-05-06T00:00:00.000Z\" motivo=\"Vacaciones\""), xml);
        // the month leaves out the absences
        xml = mario.get(M, "setdia", "menu", "INF", "dia", "0");
        assertTrue(xml.contains("dni=\"10000002\"") && !xml.contains("dni=\"10000003\""), xml);
        // After the row is deleted, asignacion returns null.
        xml = mario.get(M, "borrarHorario", horario("1", "10000003", "06/05/2031"));
        assertNull(asignacion("10000003", "2031-05-06", "HOR_INF_COD"));
        assertTrue(xml.contains("<dia>6</dia><mes>5</mes>"), xml);

        // copy a week
        assertTrue(mario.get(M, "setcopiar", "menu", "INF").contains("<copiar>true</copiar>"));
        // Copies duracion days of assignments starting at fcopia onto the days starting at fecha.
        // The 5th's assignment therefore reappears on the 12th, seven days later.
        xml = mario.get(M, "copiarSemana", "menu", "INF", "fcopia", "05/05/2031", "fecha", "12/05/2031", "duracion", "7");
        assertEquals("10000004", asignacion("10000002", "2031-05-12", "HOR_USU_COD"));
        assertTrue(xml.contains("<dia>0</dia><mes>5</mes><anyo>2031</anyo>"), xml);
        assertFalse(xml.contains("<error>"), xml);
        // DB_CLOSE_DELAY=-1 keeps the named in-memory database alive between connections; the
        // assertions rely on this being the database the sessions write to.
        try (Connection c = DriverManager.getConnection("jdbc:h2:mem:dumbo;MODE=Oracle;DB_CLOSE_DELAY=-1", "sa", "");
             CallableStatement cs = c.prepareCall("{call DUMBO.COPIA_TURNOS(?, ?, ?, ?, ?, ?, ?)}")) {
            // Parameters 1 to 4 are the system, two dates and the user, parameter 5 is the day
            // count, and parameters 6 and 7 return the count and a message.
            String[] in = { "INF", "19/05/2031", "05/05/2031", "10000004" };
            for (int i = 0; i < in.length; i++) cs.setString(i + 1, in[i]);
            cs.setInt(5, 7);
            cs.registerOutParameter(6, Types.INTEGER);
            cs.registerOutParameter(7, Types.VARCHAR);
            cs.execute();
            // Only one assignment is copied, because the 6th's assignment was deleted and only the
            // 5th's remains in that week.
            assertEquals(1, cs.getInt(6));
            assertEquals("1 asignaciones copiadas", cs.getString(7));
            // Running the same copy again copies nothing, since the target assignment already
            // exists.
            cs.execute();
            assertEquals(0, cs.getInt(6));
        }

        // select one assignment: that day, shift and person
        xml = mario.get(M, "modificarHorario", horario("1", "10000002", "12/05/2031"));
        assertTrue(xml.contains("<dia>12</dia><mes>5</mes>"), xml);
        assertTrue(xml.contains("dni=\"10000002\" fecha=\"2031-05-12"), xml);
        assertFalse(xml.contains("fecha=\"2031-05-05"), xml);
    }

    @Test
    void clockInMarksWorkedMinutesAndTheStaffWhoClockIn() throws Exception {
        Aplicacion.ejecuta("INSERT INTO DUMBO.D7_HORARIOS (HOR_SIS_COD, HOR_TUR_COD, HOR_INF_COD, HOR_FECHA) VALUES ('INF', 1, '10000002', TIMESTAMP '2031-06-02 00:00:00')");
        // Two entry/exit pairs are inserted; only the 2nd also has an assignment row.
        Aplicacion.ejecuta("INSERT INTO DUMBO.D7_PIQUESEXTERNOS (PIQ_DNI, PIQ_FECHAHORA, PIQ_ENTSAL) VALUES"
                + " ('10000002', TIMESTAMP '2031-06-02 08:00:00', 'E'), ('10000002', TIMESTAMP '2031-06-02 15:00:00', 'S'),"
                + " ('10000002', TIMESTAMP '2031-06-03 08:30:00', 'E'), ('10000002', TIMESTAMP '2031-06-03 14:00:00', 'S')");
        Aplicacion.ejecuta("INSERT INTO DUMBO.D7_INFORMATICOS_PERFILES (IPE_SIS_COD, IPE_INF_COD, IPE_PER_COD) VALUES ('INF', '10000003', '31')");
        Aplicacion.Sesion mario = Tareas.sesion("10000004", "mario4");

        // 7 h on the 2nd and 5 h 30 min on the 3rd
        String xml = mario.get(M, "setmes", "menu", "INF", "anyo", "2031", "mes", "6");
        // The minutes add up as 08:00 to 15:00, which is 420, plus 08:30 to 14:00, which is 330,
        // for 750 in the month.
        assertTrue(xml.contains("<kron identificador=\"10000002\" minutos=\"750\"/>"), xml);

        // The clock-in list is limited to one person and one day, so the 3rd's records must not
        // appear.
        xml = mario.get(M, "listarkron", "menu", "INF", "dni", "10000002", "fechahora", "02/06/2031");
        assertTrue(xml.contains("<dia>2</dia><mes>6</mes>"), xml);
        assertTrue(xml.contains("<pique dni=\"10000002\" entsal=\"E\" fechahora=\"2031-06-02T08:00") && xml.contains("entsal=\"S\" fechahora=\"2031-06-02T15:00"), xml);
        assertFalse(xml.contains("2031-06-03"), xml);
        assertFalse(xml.contains("<error>"), xml);

        // 10000003 appears after receiving profile 31 at the start of this test; 10000002 does not
        // appear.
        xml = mario.get(M, "listaOrejas", "menu", "INF");
        assertTrue(xml.contains("<oreja apellidos=\"Jefa López\" email=\"julia.jefa@dumbo.local\" identificador=\"10000003\""), xml);
        assertFalse(xml.contains("<oreja apellidos=\"Técnico Gil\""), xml);
    }

    @Test
    void theStaffSeeTheCalendarButDoNotChangeIt() throws Exception {
        Aplicacion.Sesion tomas = Tareas.sesion("10000002", "tomas2");
        // Without a date, the calendar opens on the current month.
        String xml = tomas.get(M, "setfecha", "menu", "INF");
        LocalDate hoy = LocalDate.now();
        assertTrue(xml.contains("<mes>" + hoy.getMonthValue() + "</mes><anyo>" + hoy.getYear() + "</anyo>"), xml);
        assertTrue(xml.contains("<modificar>false</modificar>"), xml);
        xml = tomas.get(M, "insertaHorario", horario("1", "10000002", "05/07/2031"));
        // The refusal message is returned, and no row is written for that date.
        assertTrue(xml.contains("Usted no tiene permiso para ejecutar la acci"), xml);
        assertNull(asignacion("10000002", "2031-07-05", "HOR_INF_COD"));
    }
}
