/*
 * Robolectric tests that drive the login, settings, stock-count and product-search screens through
 * their views and check the toasts, dialogs, started intents and returned results. Each test
 * starts a fresh local Retaguarda HTTP server on a free port and saves its host and port in the
 * preferences, so the app's calls travel over real sockets. Stopping the server in the middle of a
 * test makes the back office unreachable. Helpers idle the main looper after clicks so posted
 * handlers and dialogs run before the assertions, and waitFor polls for work finished off the main
 * thread.
 */
package sys.stock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import retaguarda.Retaguarda;
import sys.Dispositivo;
import sys.util.FuncoesAndroid;

/** The app's screens, started from FrmLogin as a user starts them, against the back-office stand-in of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class SysStockTest {
	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below for KEY_PORTA.
		server = Retaguarda.start(0);
		// Must come before setPrefs, which opens the preferences through this stored context.
		FuncoesAndroid.setContext(RuntimeEnvironment.getApplication());
		Dispositivo.setPrefs("KEY_SERVIDOR", "127.0.0.1");
		Dispositivo.setPrefs("KEY_PORTA", String.valueOf(server.getAddress().getPort()));
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * Sets the text directly instead of simulating keystrokes.
	 */
	private static void type(Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	/**
	 * Clicks the first view whose text contains the label, ignoring case; with no match
	 * views.get(0) throws. Idling afterwards lets click handlers and any dialog they open finish.
	 */
	private static void click(Activity a, String label) {
		ArrayList<View> views = new ArrayList<>();
		a.getWindow().getDecorView().findViewsWithText(views, label, View.FIND_VIEWS_WITH_TEXT);
		views.get(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String dialogMessage() {
		// Reads the most recently shown alert; if no new dialog appeared, an older one is still
		// the latest.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static void confirm() {
		// Presses the positive button of the latest dialog, then idles so its listener runs.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls up to 100 times, 50 ms apart, about 5 s in all, idling the looper each round so
		// results posted back from background work are delivered; on timeout it returns silently
		// and the next assertion fails.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static FrmLogin login(String usuario, String senha, boolean salvar) {
		// setupActivity runs create, start and resume, so the views exist before typing.
		FrmLogin a = Robolectric.setupActivity(FrmLogin.class);
		type(a, R.id.edtUsuario, usuario);
		type(a, R.id.edtSenha, senha);
		((CheckBox) a.findViewById(R.id.chkSalvarAcesso)).setChecked(salvar);
		a.findViewById(R.id.btnOk).performClick();
		return a;
	}

	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// Builds the next screen from the intent the previous one started, so its extras reach it;
		// the class check fails if another screen was launched.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(type, i).setup().get();
	}

	private static FrmCntEstoque contagem() {
		// Uses the account expected to log in, then follows into the count screen.
		return next(login("admin", "123", false), FrmCntEstoque.class);
	}

	private static void lookUp(FrmCntEstoque a, String codigo) {
		// Focus enters the code field and then moves to the quantity field; the lookup is expected
		// on that focus change, not on typing.
		a.findViewById(R.id.edtCodProd).requestFocus();
		type(a, R.id.edtCodProd, codigo);
		a.findViewById(R.id.edtQtdProd).requestFocus();
	}

	@Test
	public void loginOpensCountAndChecksMistakes() {
		FrmLogin a = login("admin", "123", false);
		// A successful login closes the login screen and starts the count screen.
		assertTrue(a.isFinishing());
		next(a, FrmCntEstoque.class);

		// An empty password must give the missing-data toast.
		login("admin", "", false);
		assertEquals("Informe os dados de autenticação!", ShadowToast.getTextOfLatestToast());
		// A user without a linked employee is refused and the login screen stays open.
		a = login("visita", "123", false);
		assertEquals("Funcionário não informado!", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		a = login("admin", "456", false);
		assertEquals("Usuário ou senha inválidos!", ShadowToast.getTextOfLatestToast());
		// With the server down, the toast carries the connection error text and the user field
		// turns red.
		server.stop(0);
		a = login("admin", "123", false);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("refused"));
		assertEquals(Color.RED, ((TextView) a.findViewById(R.id.edtUsuario)).getCurrentTextColor());
	}

	@Test
	public void savedAccessFillsNextLogin() {
		// Saving access stores the credentials: the next login screen shows the user in upper
		// case, the password, and focus on OK.
		login("admin", "123", true);
		FrmLogin a = Robolectric.setupActivity(FrmLogin.class);
		assertEquals("ADMIN", text(a, R.id.edtUsuario));
		assertEquals("123", text(a, R.id.edtSenha));
		assertTrue(a.findViewById(R.id.btnOk).isFocused());

		// A later login with saving off clears what was stored.
		login("admin", "123", false);
		a = Robolectric.setupActivity(FrmLogin.class);
		assertEquals("", text(a, R.id.edtUsuario));
		assertFalse(((CheckBox) a.findViewById(R.id.chkSalvarAcesso)).isChecked());
	}

	@Test
	public void cancelClosesAndConfigOpensSettings() {
		FrmLogin a = Robolectric.setupActivity(FrmLogin.class);
		// Configurar opens settings without closing login; Cancelar then closes it.
		click(a, "Configurar");
		next(a, FrmConfiguracao.class);
		click(a, "Cancelar");
		assertTrue(a.isFinishing());
	}

	@Test
	public void settingsTestTheServer() {
		FrmLogin login = Robolectric.setupActivity(FrmLogin.class);
		click(login, "Configurar");
		FrmConfiguracao a = next(login, FrmConfiguracao.class);
		// Settings shows the saved host and port and a non-empty local IP.
		assertEquals("127.0.0.1", text(a, R.id.edtServidor));
		assertEquals(String.valueOf(server.getAddress().getPort()), text(a, R.id.edtPorta));
		assertFalse(text(a, R.id.txtIpLocal).isEmpty());
		// Saving first tests the server and toasts success, then asks for confirmation before
		// returning to login.
		click(a, "Salvar");
		assertEquals("Servidor de Acesso configurado..!", ShadowToast.getTextOfLatestToast());
		assertEquals("Confirmar configuração?", dialogMessage());
		confirm();
		next(a, FrmLogin.class);

		// With the server stopped, saving toasts failure and marks the host field red.
		server.stop(0);
		click(a, "Salvar");
		assertEquals("Falha no acesso ao servidor...!", ShadowToast.getTextOfLatestToast());
		assertEquals(Color.RED, ((TextView) a.findViewById(R.id.edtServidor)).getCurrentTextColor());
	}

	@Test
	public void countLoadsOrCloses() {
		FrmCntEstoque a = contagem();
		// Issue date and status come from the server's open count.
		assertEquals("01/12/2026", text(a, R.id.txtEmissao));
		assertEquals("EM ANDAMENTO", text(a, R.id.txtSituacao));
		assertFalse(a.isFinishing());

		server.stop(0);
		// Built without an intent; when the count can't be loaded the screen shows an error dialog
		// and finishes itself.
		a = Robolectric.buildActivity(FrmCntEstoque.class).setup().get();
		assertTrue(dialogMessage().startsWith("Não foi possível carregar"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void lookUpByCodeAndGtin() {
		FrmCntEstoque a = contagem();
		// A lookup by internal code fills every product field; the balance uses the decimal comma
		// and the counted quantity starts at 0.
		lookUp(a, "1002");
		assertEquals("7891000100110", text(a, R.id.txtGTIN));
		assertEquals("CD-10", text(a, R.id.txtRef));
		assertEquals("CADERNO 10 MATERIAS", text(a, R.id.txtDescricao));
		assertEquals("35,5", text(a, R.id.txtEstoque));
		assertEquals("UN", text(a, R.id.txtUndEstoque));
		assertEquals("0", text(a, R.id.txtCntEstoque));

		// A GTIN also matches and fills in the internal code.
		lookUp(a, "7891000200100");
		assertEquals("2001", text(a, R.id.txtCodigo));

		// An unknown code gives the not-found dialog.
		lookUp(a, "999");
		assertEquals("Produto não localizado!", dialogMessage());
	}

	@Test
	public void stepQuantity() {
		FrmCntEstoque a = contagem();
		// The plus and minus buttons step by one and keep the decimal comma: 2 becomes 3, and 2,5
		// becomes 1,5.
		type(a, R.id.edtQtdProd, "2");
		click(a, "+");
		assertEquals("3", text(a, R.id.edtQtdProd));
		type(a, R.id.edtQtdProd, "2,5");
		click(a, "-");
		assertEquals("1,5", text(a, R.id.edtQtdProd));
	}

	@Test
	public void addSendsRunningTotal() {
		FrmCntEstoque a = contagem();
		// Adding with no product looked up leaves the message empty.
		type(a, R.id.edtQtdProd, "4");
		click(a, "Adicionar");
		assertEquals("", text(a, R.id.txtMsg));

		// The server keeps only the last quantity sent for each item, so reading 5 after adding 3
		// and then 2 shows that the app sends the running total, 3 and then 3+2=5.
		for (String qtd : new String[] {"3", "2"}) {
			lookUp(a, "1001");
			type(a, R.id.edtQtdProd, qtd);
			click(a, "Adicionar");
			assertTrue(text(a, R.id.txtMsg).contains("CANETA AZUL"));
			// A successful add clears the product fields for the next item.
			assertEquals("", text(a, R.id.txtCodigo));
		}
		lookUp(a, "1001");
		assertEquals("5", text(a, R.id.txtCntEstoque));
	}

	@Test
	public void cancelClearsAndExitAsks() {
		FrmCntEstoque a = contagem();
		lookUp(a, "1001");
		// Cancelar clears the looked-up product; Sair asks first and finishes only once confirmed.
		click(a, "Cancelar");
		assertEquals("", text(a, R.id.txtDescricao));
		click(a, "Sair");
		assertFalse(a.isFinishing());
		confirm();
		assertTrue(a.isFinishing());
	}

	@Test
	public void barcodeLooksUpScannedCode() {
		FrmCntEstoque a = contagem();
		lookUp(a, "2001");
		// The scan result replaces the typed code and starts a new lookup.
		a.findViewById(R.id.btnBarCode).performClick();
		Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
		shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "7891000100103"));
		assertEquals("7891000100103", text(a, R.id.edtCodProd));
		assertEquals("CANETA AZUL", text(a, R.id.txtDescricao));
	}

	@Test
	public void searchResultIsLookedUp() {
		FrmCntEstoque a = contagem();
		click(a, "Buscar");
		Intent busca = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(FrmConsProdutos.class.getName(), busca.getComponent().getClassName());
		// The search screen returns the chosen code in the codigo extra, and that code is looked
		// up.
		shadowOf(a).receiveResult(busca, Activity.RESULT_OK, new Intent().putExtra("codigo", "2001"));
		assertEquals("PAPEL A4 500 FOLHAS", text(a, R.id.txtDescricao));
	}

	private static FrmConsProdutos produtos() throws InterruptedException {
		FrmCntEstoque cnt = contagem();
		click(cnt, "Buscar");
		FrmConsProdutos a = next(cnt, FrmConsProdutos.class);
		// The list adapter is set after work off the main thread, so wait until it exists.
		waitFor(() -> list(a).getAdapter() != null);
		return a;
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.listview);
	}

	@Test
	public void listShowsStockItems() throws Exception {
		ListView lv = list(produtos());
		// Three items belong to the logged-in company; a row shows quantity with unit, and
		// neighbouring rows have different backgrounds.
		assertEquals(3, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("1002", text(row, R.id.txtCodigo));
		assertEquals("CADERNO 10 MATERIAS", text(row, R.id.txtDescricao));
		assertEquals("35,5 UN", text(row, R.id.txtEstoque));
		assertNotEquals(color(lv.getAdapter().getView(0, null, lv)), color(row));
	}

	private static int color(View row) {
		// Assumes a plain color drawable; any other background type throws ClassCastException.
		return ((ColorDrawable) row.findViewById(R.id.rowProduto).getBackground()).getColor();
	}

	private static void search(FrmConsProdutos a, String texto) throws InterruptedException {
		type(a, R.id.edtValue, texto);
		click(a, "Pesquisar");
		// A search counts as finished when the progress bar is hidden again.
		waitFor(() -> a.findViewById(R.id.progressBar).getVisibility() == View.INVISIBLE);
	}

	@Test
	public void searchExactThenContaining() throws Exception {
		FrmConsProdutos a = produtos();
		// An exact code gives one row and lower-case partial text matches two upper-case
		// descriptions; empty text lists everything, and no match leaves no adapter at all rather
		// than an empty one.
		search(a, "1002");
		assertEquals(1, list(a).getAdapter().getCount());
		search(a, "ca");
		assertEquals(2, list(a).getAdapter().getCount());
		search(a, "");
		assertEquals(3, list(a).getAdapter().getCount());
		search(a, "xyz");
		assertNull(list(a).getAdapter());
	}

	@Test
	public void voiceAndBarcodeFillSearch() throws Exception {
		FrmConsProdutos a = produtos();
		// Speech candidates are offered in a list dialog; choosing the second puts it in the
		// search field.
		a.findViewById(R.id.btnFala).performClick();
		Intent fala = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, fala.getAction());
		shadowOf(a).receiveResult(fala, Activity.RESULT_OK, new Intent()
				.putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("caneta", "caderno"))));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("caderno", text(a, R.id.edtValue));

		// A scan fills the search field with the scanned code.
		a.findViewById(R.id.btnBarCode).performClick();
		Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "7891000100110"));
		assertEquals("7891000100110", text(a, R.id.edtValue));
	}

	@Test
	public void pickReturnsCodeBackIsIgnored() throws Exception {
		FrmConsProdutos a = produtos();
		// Back is expected to be ignored on this screen.
		a.onBackPressed();
		assertFalse(a.isFinishing());
		// Tapping row 2 asks for confirmation, then finishes with RESULT_OK and the row's code and
		// id as string extras.
		list(a).performItemClick(null, 2, 2);
		assertEquals("Selecionar este registro?", dialogMessage());
		confirm();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("2001", shadowOf(a).getResultIntent().getStringExtra("codigo"));
		assertEquals("13", shadowOf(a).getResultIntent().getStringExtra("id"));
	}
}
